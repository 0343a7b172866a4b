/*
 * A fragment that inflates the contact-list layout without attaching it to the container. Its
 * lifecycle overrides defer to the superclass, and its context-menu hook reads the long-pressed
 * row's position.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Fragment;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galnerex.weitu.R;

public class ContactsFragment extends Fragment  {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void  onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)  
    {     
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// The cast succeeds only when the menu came from an AdapterView; menuInfo from any other
		// view makes it throw ClassCastException.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	void hideSoftKeyboard() {
	}

	/**
	 * Synchronized on the fragment, so concurrent callers run getContact one at a time.
	 */
	private synchronized void addContactList() {
		getContact();
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	
	private void getContactList() {
		
	}
	
	private void getContact() {
	   
	}

	public void refresh() {}

}

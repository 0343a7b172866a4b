// Stand-in for kankan.wheel.widget.adapters.ArrayWheelAdapter (android-wheel, not served): wheel
// rows from an array, each showing its item's toString().
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		mItems = items;
	}

	@Override
	protected CharSequence getItemText(int index) {
		T item = mItems[index];
		return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}
}

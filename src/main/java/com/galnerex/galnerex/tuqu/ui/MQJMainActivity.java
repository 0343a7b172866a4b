/*
 * Hosts the main screen: it places MQJMainFragment in the container and owns the app-wide plumbing
 * around it. That plumbing is a receiver that ends the process on the EXIT action, two receivers
 * that open pop-up side menus, a receiver that starts the present-sending screen, and the
 * login-conflict and account-removed notices. Notice state runs from intent extras and the
 * saved-instance bundle in onCreate, through the dialogs, and back out through
 * onSaveInstanceState, so a recreated activity sends the user to login. Menu buttons share one
 * click listener that checks login and the cached current user before opening a user-specific
 * screen. Music volume is saved and muted in onPause, then restored in onResume or just before the
 * exit paths end the process.
 */
package com.galnerex.galnerex.tuqu.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalmevik.DemoHelper;
import com.hyphenate.util.EMLog;
import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.ui.receiver.HomeWatcherReceiver;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.StatisticsManger;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.common.MWTBaseSearchActivity;
import com.galnerex.weitu.app.ui.enjoyplaying.PresentAnimWindow;
import com.galnerex.weitu.app.ui.enjoyplaying.SendPresentActivity;
import com.galnerex.weitu.app.ui.settings.PhoneFriendActivity;
import com.galnerex.weitu.app.ui.user.MWTFollowerActivity;
import com.galnerex.weitu.app.ui.user.MWTFollowingsActivity;
import com.galnerex.weitu.app.ui.user.MWTImageFlowActivity;
import com.galnerex.weitu.app.ui.user.MyFriendListActivity;
import com.galnerex.weitu.app.ui.user.UserSquareActivity;
import com.galnerex.weitu.app.ui.user.WeiTuLogInActivity;
import com.galnerex.weitu.app.utils.ActivityWriteObject;
import com.galnerex.weitu.app.utils.CicleWriteObject;
import com.galnerex.weitu.app.utils.ErrorUpPic;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.ProgressUtils;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TopPicWriteObject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;

import org.lcsky.SVProgressHUD;

public class MQJMainActivity extends MWTBaseSearchActivity {

    /**
     * Fully qualified names of the two launcher aliases that setIcon switches between.
     */
    private static String ACTIVITY_ALIAS_1 = "com.example.changeicondemo.ActivityAlias1";
    private static String ACTIVITY_ALIAS_2 = "com.example.changeicondemo.ActivityAlias2";
    protected static final String TAG ="MQJMainActivity";
    public static final int USERRESULT = 0;
    /**
     * Tab index read from the "tabNubmer" extra in onCreate; it is 0 when the extra is absent and
     * is exposed through getTabNumber.
     */
    private int tabNumber = 0;
    private Context mContext;

    /**
     * Action sent by the no-argument sendBroadcast() method, with no extras.
     */
    public static String STARTMESSAGE = "com.galnerex.startMessage";

    //退出应用广播
    public static String EXIT = "com.galnerex.weitu.ui.exit";
    /**
     * Set only after the conflict dialog is actually shown; onSaveInstanceState stores it under
     * "isConflict" so a recreated activity goes straight to login.
     */
    public boolean isConflict = false;
    /**
     * Saved under "account_removed" by onSaveInstanceState and read back at the top of onCreate.
     */
    private boolean isCurrentAccountRemoved = false;

    private boolean isFirstIn;


    private AlertDialog.Builder conflictBuilder;
    private AlertDialog.Builder accountRemovedBuilder;
    private AlertDialog conflictDialog;
    private AlertDialog accountRemovedDialog;
    /**
     * Guard flags set at the very start of each show method, before any dialog is built, so a
     * repeated intent neither logs out again nor stacks a second dialog; this class only ever sets
     * them to true.
     */
    private boolean isConflictDialogShow;
    private boolean isAccountRemovedDialogShow;
    /**
     * Social-share service; onActivityResult forwards authorization results to its SSO handler.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    //调用esidemenu的广播
    private ResideMenuHomeReceiver resideMenuHomeReceiver;
    /**
     * Assigned on the worker thread started by loadResideMenue, so they can still be null when
     * onDestroy checks them.
     */
    private ResideMenuCircleReceiver resideMenuCircleReceiver;
    private SendPresentBoardcast sendPresentBoardcast;


    /**
     * Static, so it is shared by all instances of this activity; each onCreate replaces it with a
     * new receiver.
     */
    private static HomeWatcherReceiver mHomeKeyReceiver;
    /**
     * Menu selectors passed from the two reside-menu receivers through openResideMenu to
     * setUpMenu.
     */
    private static int HOME = 1;
    private static int CIRCLE = 2;
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        // Missing extra yields tab 0.
        tabNumber = getIntent().getIntExtra("tabNubmer", 0);

        // A bundle arrives only when the system recreates the activity. A saved flag means a
        // notice was already shown, so the screen is not rebuilt and login opens instead. The
        // account-removed case logs out again here; the conflict case already logged out in
        // showConflictDialog.
        if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
            DemoHelper.getInstance().logout(false, null);
            finish();
            startActivity(new Intent(this, WeiTuLogInActivity.class));
            return;
        } else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            finish();
            startActivity(new Intent(this, WeiTuLogInActivity.class));
            return;
        }

        // Fresh launches carrying "conflict" or "account_removed" show the matching notice;
        // conflict wins when both are set.
        if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
            showConflictDialog();
        }  else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }

        setContentView(R.layout.activity_main);

        SystemUtils.setTranStatusWindow(this, "#ffffff");

        GoneBar();
        // Registers the EXIT receiver that calls exit3; onDestroy unregisters it without a null
        // check.
        regborad();

        float density =  getResources().getDisplayMetrics().density;
        Log.e(TAG, "缩放比例：" + density);


        // On recreation the fragment manager restores the existing MQJMainFragment, so adding it
        // only on a first start avoids a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new MQJMainFragment()).commit();
        }

        // The two reside-menu receivers are registered on a worker thread, so they may not be
        // registered yet when onCreate returns.
        loadResideMenue();

        registerHomeKeyReceiver(mContext);



        // The music volume read here seeds current, which onResume writes back before any onPause
        // has run; max is only stored.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        max = mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
        current = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );

        // Registers the receiver for PresentBoardcast, which opens the present-sending screen.
        registerjioncircle();
        initStatistics();

    }
    private void initStatistics(){


        // Upload runs once per onCreate, including after recreation.
        StatisticsManger.getInstall(mContext).uploadStatistics();

    }
    private void loadResideMenue(){
        // registerReceiver called from this thread still delivers onReceive on the main thread,
        // because no handler is given, so the menus can safely be shown from the receivers.
        new Thread(){
            @Override
            public void run() {
                receiveHomeResideMenu();
                receiveCircleResideMenu();
                return;
            }
        }.start();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO results are forwarded first, whatever the request code, so the share service sees
        // every result.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // The present screen returns the animation name and its length in seconds, with 0 when
        // missing; PresentAnimWindow plays it over this screen.
        if(resultCode == Activity.RESULT_OK && requestCode == SendPresentActivity.SendPresentResult){
            String animString = data.getStringExtra("animation");
            double seconds = data.getDoubleExtra("animationSeconds", 0);
            PresentAnimWindow presentAnimWindow = new PresentAnimWindow(MQJMainActivity.this , R.layout.activity_main,animString, seconds);
            presentAnimWindow.showmPopWindow();
        }
        // Request code 0 with RESULT_OK stops here; every other result goes to the superclass,
        // including the login screen's request code 1.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK){
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Builds a fresh popup for the chosen menu and shows it at the top-left of the window, pushed
     * down by SystemUtils.dip2px applied to 74; a type other than HOME or CIRCLE shows nothing.
     */
    private void setUpMenu(int type) {
        if(type == HOME){
            initHomePopupWindowView();

            if(null != mPopupwindow){

                mPopupwindow.showAtLocation(View.inflate(mContext,R.layout.activity_main,
                        null), Gravity.LEFT| Gravity.TOP, 0, SystemUtils.dip2px(mContext, 74));
            }

        }else if(type == CIRCLE){
            initCirclePopupWindowView();
            if(null != mPopupwindow){
                mPopupwindow.showAtLocation(View.inflate(mContext,R.layout.activity_main,
                        null), Gravity.LEFT| Gravity.TOP, 0, SystemUtils.dip2px(mContext, 74));
            }
        }

    }
    /**
     * 显示帐号在别处登录dialog
     */
    private void showConflictDialog() {
        // The flag goes up before anything else, and logout happens before the user has confirmed
        // the notice.
        isConflictDialogShow = true;
        DemoHelper.getInstance().logout(false,null);
        String st = getResources().getString(R.string.Logoff_notification);
        // The notice is skipped on a finishing activity, where a dialog cannot get a window; any
        // other failure while building or showing it is caught and logged.
        if (!MQJMainActivity.this.isFinishing()) {
            try {
                if (conflictBuilder == null)
                    conflictBuilder = new AlertDialog.Builder(MQJMainActivity.this);
                conflictBuilder.setTitle(st);
                conflictBuilder.setMessage(R.string.connect_conflict);
                conflictBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Dropping the builder makes the next notice build a fresh one.
                                conflictBuilder = null;
                                Intent intent = new Intent(MQJMainActivity.this, WeiTuLogInActivity.class);
                                // Clearing the task removes this activity and the rest of the back
                                // stack, so login is left as the only screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        });
                // Not cancelable, so the back key cannot dismiss it and OK is the only way out.
                conflictBuilder.setCancelable(false);
                conflictDialog = conflictBuilder.create();
                conflictDialog.show();
                // Set only when show succeeds, so a failed show is not saved into the bundle as a
                // conflict.
                isConflict = true;
            } catch (Exception e) {
                EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
            }
        }
    }

    /**
     * 帐号被移除的dialog
     */
    private void showAccountRemovedDialog() {
        // Same flow as the conflict notice, but OK starts login without task flags, so this
        // activity stays underneath it.
        isAccountRemovedDialogShow = true;
        DemoHelper.getInstance().logout(false,null);
        String st5 = getResources().getString(R.string.Remove_the_notification);
        if (!MQJMainActivity.this.isFinishing()) {
            try {
                if (accountRemovedBuilder == null)
                    accountRemovedBuilder = new AlertDialog.Builder(MQJMainActivity.this);
                accountRemovedBuilder.setTitle(st5);
                accountRemovedBuilder.setMessage(R.string.em_user_remove);
                accountRemovedBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                accountRemovedBuilder = null;
                                startActivity(new Intent(MQJMainActivity.this, WeiTuLogInActivity.class));
                            }
                        });
                accountRemovedBuilder.setCancelable(false);
                accountRemovedDialog = accountRemovedBuilder.create();
                accountRemovedDialog.show();
                isCurrentAccountRemoved = true;
            } catch (Exception e) {
                EMLog.e(TAG, "---------color userRemovedBuilder error" + e.getMessage());
            }

        }

    }

    /**
     * Repeats onCreate's notice check for intents delivered to an instance that is already
     * running; the show flags stop a second dialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow) {
            showConflictDialog();
        }else if (intent.getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }
    }

    public int getTabNumber(){
        return tabNumber;
    }

    /**
     * Unregisters every receiver registered during onCreate. The two reside-menu receivers and the
     * present receiver are null-checked; the EXIT receiver is not.
     */
    protected void onDestroy() {
        super.onDestroy();
        if(resideMenuHomeReceiver != null){
            unregisterReceiver(resideMenuHomeReceiver);
        }
        if(resideMenuCircleReceiver != null){
            unregisterReceiver(resideMenuCircleReceiver);
        }

        if(sendPresentBoardcast != null){
            unregisterReceiver(sendPresentBoardcast);
        }
        unregisterHomeKeyReceiver(mContext);
        unregisterReceiver(exitReceiver);
        // Dismissing a showing dialog before the activity's window goes away avoids leaking that
        // window.
        if (conflictDialog != null && conflictDialog.isShowing()) {
            conflictDialog.dismiss();
        }
        if (accountRemovedDialog != null && accountRemovedDialog.isShowing()) {
            accountRemovedDialog.dismiss();
        }
        if (conflictBuilder != null) {
            conflictBuilder = null;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Gives back the music volume that onPause silenced.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * The flags are written before super so they sit in the same bundle that onCreate later
     * inspects.
     */
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", isCurrentAccountRemoved);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sends the userLogout action with no extras to whatever receivers listen for it.
     */
    private void senduserLogoutBroadcast(){
        Intent intent =new Intent();
        intent.setAction("com.galnerex.weitu.userLogout");
        sendBroadcast(intent);
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys broadcast the SOUND action and then fall through to super, so the volume
        // change itself still happens.
        if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN || keyCode==KeyEvent.KEYCODE_VOLUME_UP){
            Intent intent =new Intent();
            intent.setAction("com.galnerex.weitu.app.ui.Video.SOUND");
            mContext.sendBroadcast(intent);
        }
        // Back goes to exit() and super is skipped, so the default back handling that would finish
        // the activity does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            Log.i("------", "KeyEvent.KEYCODE_HOME");
        }
        return super.onKeyDown(keyCode, event);

    }
    /**
     * The filter is ACTION_CLOSE_SYSTEM_DIALOGS; the static field keeps the receiver so
     * unregisterHomeKeyReceiver can remove it later.
     */
    private static void registerHomeKeyReceiver(Context context) {

        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private static void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }


    /**
     * Time of the last back press that showed the exit prompt. Starting at 0 means the first press
     * always shows it, because the current clock minus 0 is far above 1500 or 2000 ms.
     */
    private long exitTime = 0;


    /**
     * Key events counted by the exit prompt's key listener; exit() resets it whenever the prompt
     * is shown again.
     */
    int count = 0;
     @Override
    protected void onPause() {
        super.onPause();
         // Dismissing the progress HUD here stops it from outliving the visible screen.
         SVProgressHUD.dismiss(this);
         try{
             // Saves the music volume into current and then mutes the stream; any failure is
             // swallowed and leaves the volume unchanged.
             current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
             ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC,0,0);
         } catch (Exception e){

         }

     }

     /**
      * Two-press exit with a 2000 ms window. With exitTime 0, a press shows the prompt for 2 and
      * records the time t. A press at t+1500 has 1500 not above 2000, so it clears caches and
      * stored lists and kills the process. A press at t+2500 shows the prompt again.
      */
     public  void exit2(){

         if(System.currentTimeMillis()-exitTime>2000){
             ProgressUtils.showDialog(mContext, "再按一次退出应用", 2);
             exitTime=System.currentTimeMillis();

             // Statistics stop on the first press, before the user has confirmed leaving.
             StatisticsManger.getInstall(mContext).stopApp("e", null);

             StatisticsManger.getInstall(mContext).exitApp();

         }else{
             ImageLoaderManager.getImageLoaderManager(mContext).clearMemoryCache();
             CicleWriteObject.getCicleWriteObject(mContext).deleteSdList();
             ActivityWriteObject.getActivityWriteObject(mContext).deleteSdList();
             TopPicWriteObject.getTopPicWriteObject(mContext).deleteSdList();
             ErrorUpPic.getCicleWriteObject(mContext).deleteSdList();
             finish();
             // Killing the process right after finish() ends the app without waiting for the rest
             // of the lifecycle.
             android.os.Process.killProcess(android.os.Process.myPid());
         }
     }
     /**
      * AudioManager obtained in onCreate; max holds the stream maximum, and current holds the
      * volume that onResume and the exit paths restore.
      */
     private AudioManager mAudioManager;
    private int max ;
    private int current;
     /**
      * First step of the back-key exit with a 1500 ms window. A press more than 1500 ms after
      * exitTime resets count, shows the prompt for 1.5 and records the time. The confirming press
      * is expected to reach the prompt dialog, which is why the exit work sits in its key
      * listener. A press that reaches this method within 1500 ms does nothing, since there is no
      * else branch.
      */
     public  void exit(){
         if(System.currentTimeMillis()-exitTime>1500){
             count =0;
             ProgressUtils.showDialog(mContext, "再按一次退出应用", 1.5f);
             exitTime=System.currentTimeMillis();

             StatisticsManger.getInstall(mContext).stopApp("e", null);

             StatisticsManger.getInstall(mContext).exitApp();

             ProgressUtils.onKeyListener(new DialogInterface.OnKeyListener() {
                 @Override
                 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                     count++;

                     // Every key event the dialog hands to the listener raises count; the app
                     // exits only when count reaches 2 on a back key event. Music volume is
                     // restored first because System.exit ends the process before onResume could
                     // do it.
                     if(keyCode==KeyEvent.KEYCODE_BACK && count==2){

                         ImageLoaderManager.getImageLoaderManager(mContext).clearMemoryCache();
                         CicleWriteObject.getCicleWriteObject(mContext).deleteSdList();
                         ActivityWriteObject.getActivityWriteObject(mContext).deleteSdList();
                         TopPicWriteObject.getTopPicWriteObject(mContext).deleteSdList();
                         ErrorUpPic.getCicleWriteObject(mContext).deleteSdList();
                         mAudioManager.setStreamVolume( AudioManager.STREAM_MUSIC,
                                 current, 0 );
                         finish();
                         System.exit(0);
                         return true;
                     }
                     return false;
                 }
             });
         }
     }
     /**
      * Runs the same cleanup as the confirmed branch of exit() with no prompt; ExitReceiver calls
      * it when the EXIT action arrives.
      */
     public  void exit3(){
         ImageLoaderManager.getImageLoaderManager(mContext).clearMemoryCache();
         CicleWriteObject.getCicleWriteObject(mContext).deleteSdList();
         ActivityWriteObject.getActivityWriteObject(mContext).deleteSdList();
         TopPicWriteObject.getTopPicWriteObject(mContext).deleteSdList();
         ErrorUpPic.getCicleWriteObject(mContext).deleteSdList();
         mAudioManager.setStreamVolume( AudioManager.STREAM_MUSIC,
                 current, 0 );
         finish();
         System.exit(0);
     }

     @Override
     public void finish() {
         // The HUD is dismissed after finishing, so every finish path, the exit methods included,
         // clears it.
         super.finish();
         SVProgressHUD.dismiss(mContext);
     }


    /**
     * Creates the download directory under external storage if it is missing, then passes it to
     * deleteVideo. An empty directory, including one that mkdirs just created, is removed; a
     * non-empty one loses its files but stays.
     */
    private void deleteVideos(){

        File dir2 = new File(
                Environment.getExternalStorageDirectory() + File.separator + "/com.galnerex/GalneRex/Video/downLoad");
        if(!dir2.exists()){
            dir2.mkdirs();
        }

        deleteVideo(dir2);

    }

    /**
     * Deletes a plain file, and deletes a directory that is empty or cannot be listed (listFiles
     * gives null). A non-empty directory has each child processed recursively but is not deleted
     * itself, so a folder that held only files is left empty and in place.
     */
    private void deleteVideo(File file){
        if (file.isFile()) {
            file.delete();
            return;
        }

        if(file.isDirectory()){
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                deleteVideo(childFiles[i]);
            }
        }

    }

    /**测试**/
    private void testService(){
    }

    /**设置桌面的图标**/
    private void setIcon(String alias){
        // Each alias is enabled only when it equals the argument: passing ACTIVITY_ALIAS_1 enables
        // alias 1 and disables alias 2, and a value matching neither disables both. DONT_KILL_APP
        // keeps the running process alive through the change.
        PackageManager pm = mContext.getPackageManager();
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn2 = new ComponentName(mContext, ACTIVITY_ALIAS_1);
        ComponentName cn3 = new ComponentName(mContext, ACTIVITY_ALIAS_2);
        pm.setComponentEnabledSetting(cn2, ACTIVITY_ALIAS_1.equals(alias)?
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(cn3, ACTIVITY_ALIAS_2.equals(alias)?
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }


    public class ExitReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            exit3();
        }
    }

    /**
     * Action that SendPresentBoardcast listens for; the receiver reads the target from the int
     * extra "userId".
     */
    public static String PresentBoardcast = "com.galnerex.galnerex.tuqu.ui.MQJMainActivity.PresentBoardcast";
    private void regborad(){
        exitReceiver =new ExitReceiver();
        IntentFilter filter =new IntentFilter();
        filter.addAction(EXIT);
        registerReceiver(exitReceiver, filter);
    }
    private ExitReceiver exitReceiver;

    /**
     * Opens the home menu for each "com.quangjing.openresideMenu" broadcast; openResideMenu sends
     * users who are not logged in to login instead.
     */
    private class ResideMenuHomeReceiver extends  BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            openResideMenu(HOME);
        }
    }

    /**
     * Circle counterpart of the home receiver, bound to "com.quangjing.circle.openresideMenu".
     */
    private class ResideMenuCircleReceiver extends  BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            openResideMenu(CIRCLE);
        }
    }

    /**注册接收打开侧滑菜单的广播**/
    private void receiveHomeResideMenu() {

        MWTUserManager.getInstance().isLoaded();

        // Runs on the worker thread from loadResideMenue, which also registers the circle
        // receiver.
        IntentFilter filter2 =new IntentFilter();
        filter2.addAction("com.quangjing.openresideMenu");
        resideMenuHomeReceiver =new ResideMenuHomeReceiver();
        registerReceiver(resideMenuHomeReceiver, filter2);

    }

    private void receiveCircleResideMenu() {
        MWTUserManager.getInstance().isLoaded();


        IntentFilter filter =new IntentFilter();
        filter.addAction("com.quangjing.circle.openresideMenu");
        resideMenuCircleReceiver =new ResideMenuCircleReceiver();
        registerReceiver(resideMenuCircleReceiver, filter);


    }


    /**
     * 弹出侧滑菜单
     */
    private void openResideMenu(int type) {
        // Request code 1 has no case in onActivityResult, so the login result goes to the
        // superclass and the menu is not reopened afterwards.
        if (!MWTAuthManager.getInstance().isAuthenticated()) {
            startActivityForResult(new Intent(mContext, WeiTuLogInActivity.class), 1);
            return;
        }


        setUpMenu(type);
    }


    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction(STARTMESSAGE);
        mContext.sendBroadcast(intent);
    }



    /**
     * Written only by the friendButton branch of resideOnclick; the start methods use locals of
     * the same name instead.
     */
    private UserInfoData userInfoData;
    /**
     * Needs login and a cached current user. With no cached user, this call only shows the HUD and
     * starts a refresh through MWTUserManager. The HUD is dismissed on success or replaced with an
     * error text for 1.0 on failure. The screen opens on a later call, once the user is cached.
     */
    private void  startFollowingsActivity(){

        if (!MWTAuthManager.getInstance().isAuthenticated()) {
            startActivityForResult(new Intent(mContext, WeiTuLogInActivity.class), 1);
            return;
        }
        UserInfoData userInfoData = MWTUserManager.getInstance().getmCurrentUser();
        if (userInfoData == null) {
            SVProgressHUD.showInView(mContext, "获取用户信息中...", true);
            MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback() {
                @Override
                public void success() {
                    SVProgressHUD.dismiss(mContext);
                }

                @Override
                public void failure(MWTError error) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, error.getMessageWithPrompt("获取用户信息失败"), 1.0f);
                }
            });
        }
        Intent intent = new Intent(mContext, MWTFollowingsActivity.class);


        if (null != userInfoData) {

            // The id goes as a string under "userID", along with an "MWTFollowingsActivity" extra
            // of 0.
            intent.putExtra("userID", ""+userInfoData.id);
            intent.putExtra("MWTFollowingsActivity", 0);
            mContext.startActivity(intent);
        }

    }
    /**
     * Same checks as startFollowingsActivity, opening MWTFollowerActivity with the same two
     * extras.
     */
    private void  startFollowerActivity(){
        if (!MWTAuthManager.getInstance().isAuthenticated()) {
            startActivityForResult(new Intent(mContext, WeiTuLogInActivity.class), 1);
            return;
        }
        UserInfoData userInfoData = MWTUserManager.getInstance().getmCurrentUser();
        if (userInfoData == null) {
            SVProgressHUD.showInView(mContext, "获取用户信息中...", true);
            MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback() {
                @Override
                public void success() {
                    SVProgressHUD.dismiss(mContext);
                }

                @Override
                public void failure(MWTError error) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, error.getMessageWithPrompt("获取用户信息失败"), 1.0f);
                }
            });
        }
        Intent intent = new Intent(mContext, MWTFollowerActivity.class);
        if (null != userInfoData) {

            intent.putExtra("userID", "" +userInfoData.id);
            intent.putExtra("MWTFollowingsActivity", 0);
            mContext.startActivity(intent);
        }

    }

    /**
     * After starting the refresh it reads the current user again, so the circle screen opens only
     * if the user is cached by then; otherwise it returns.
     */
    private void startMyCircle(){
        if (!MWTAuthManager.getInstance().isAuthenticated()) {
            startActivityForResult(new Intent(mContext, WeiTuLogInActivity.class), 1);
            return;
        }
        UserInfoData userInfoData = MWTUserManager.getInstance().getmCurrentUser();
        if (userInfoData == null) {
            SVProgressHUD.showInView(MQJMainActivity.this, "获取用户信息中...", true);
            MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback() {
                @Override
                public void success() {
                    SVProgressHUD.dismiss(mContext);
                }

                @Override
                public void failure(MWTError error) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, error.getMessageWithPrompt("获取用户信息失败"), 1.0f);
                }
            });
        }
        UserInfoData userInfoData2 = MWTUserManager.getInstance().getmCurrentUser();
        if (userInfoData2 == null) {
            return;
        }
        Intent intent = new Intent(mContext, UserSquareActivity.class);

        if (null != userInfoData2) {
            intent.putExtra("userID", ""+userInfoData2.id);
            mContext.startActivity(intent);
        }
    }
    /**
     * Overload whose argument is sent as "type" to MWTImageFlowActivity: resideOnclick passes 4
     * for the like button and 5 for the chat button. Unlike the other screens, the id goes under
     * "userID" without being turned into a string.
     */
    private void startActivity( int tabNubmer){

        if (!MWTAuthManager.getInstance().isAuthenticated()) {
            startActivityForResult(new Intent(mContext, WeiTuLogInActivity.class), 1);
            return;
        }
        UserInfoData userInfoData = MWTUserManager.getInstance().getmCurrentUser();
        if (userInfoData == null) {
            SVProgressHUD.showInView(mContext, "获取用户信息中...", true);
            MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback() {
                @Override
                public void success() {
                    SVProgressHUD.dismiss(mContext);
                }

                @Override
                public void failure(MWTError error) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, error.getMessageWithPrompt("获取用户信息失败"), 1.0f);
                }
            });
        }

        UserInfoData userInfoData2 = MWTUserManager.getInstance().getmCurrentUser();
        if (userInfoData2 == null) {
            return;
        }
        Intent intent = new Intent(mContext, MWTImageFlowActivity.class);
        intent.putExtra("type", tabNubmer);
        if (null != userInfoData2) {
            intent.putExtra("userID", userInfoData2.id);
            mContext.startActivity(intent);
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    //新建popupwindow弹出图层
    private PopupWindow mPopupwindow;
    /**
     * Each call builds a new window and replaces mPopupwindow. Focusable plus outside-touchable
     * lets a tap outside the menu close it.
     */
    public void initHomePopupWindowView() {
        // // 获取自定义布局文件的视图

        View customView = getLayoutInflater().inflate(R.layout.home_popwindow, null, false);

        // // 创建PopupWindow实例
        mPopupwindow = new PopupWindow(customView,(int)getResources().getDimension(R.dimen.pop_width), LinearLayout.LayoutParams.WRAP_CONTENT);
        // PopupWindow浮动下拉框布局
        mPopupwindow.setAnimationStyle(R.style.AnimationFade);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setOutsideTouchable(true);
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // A touch on the menu's root view closes the menu and drops the reference;
                // returning false leaves the event unconsumed.
                if (mPopupwindow != null && mPopupwindow.isShowing()) {
                    mPopupwindow.dismiss();
                    mPopupwindow = null;
                }
                return false;
            }
        });
        // Buttons are kept in fields so resideOnclick can tell them apart by reference.
        likeButton = (Button) customView.findViewById(R.id.likeButton);
        chatButton = (Button) customView.findViewById(R.id.chatButton);
        circleButton = (Button) customView.findViewById(R.id.circleButton);
        newfriendButton = (Button) customView.findViewById(R.id.newfriendButton);

        likeButton.setOnClickListener(resideOnclick);
        chatButton.setOnClickListener(resideOnclick);
        circleButton.setOnClickListener(resideOnclick);
        newfriendButton.setOnClickListener(resideOnclick);
    }

    private Button likeButton;
    private Button chatButton;

    private Button circleButton;
    private Button newfriendButton;

    /**
     * Set only by initCirclePopupWindowView; newfriendButton is shared by both menus and holds
     * whichever menu was built last.
     */
    private Button my_followButton;
    private Button myfansButton;
    private Button friendButton;

    //新建popupwindow弹出图层
    public void initCirclePopupWindowView() {
        // // 获取自定义布局文件的视图

        View customView = getLayoutInflater().inflate(R.layout.circle_popwindow, null, false);

        // // 创建PopupWindow实例
        mPopupwindow = new PopupWindow(customView,(int)getResources().getDimension(R.dimen.pop_width), LinearLayout.LayoutParams.WRAP_CONTENT);
        // PopupWindow浮动下拉框布局
        mPopupwindow.setAnimationStyle(R.style.AnimationFade);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setOutsideTouchable(true);
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (mPopupwindow != null && mPopupwindow.isShowing()) {
                    mPopupwindow.dismiss();
                    mPopupwindow = null;
                }
                return false;
            }
        });
         friendButton = (Button) customView.findViewById(R.id.friendButton);
        my_followButton = (Button) customView.findViewById(R.id.my_followButton);
        myfansButton = (Button) customView.findViewById(R.id.myfansButton);
        newfriendButton = (Button) customView.findViewById(R.id.newfriendButton);

        friendButton.setOnClickListener(resideOnclick);
        my_followButton.setOnClickListener(resideOnclick);
        myfansButton.setOnClickListener(resideOnclick);
        newfriendButton.setOnClickListener(resideOnclick);
    }

    /**
     * 位置点击响应事件
     */
    View.OnClickListener resideOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Matches the clicked view by reference against the button fields; fields left from an
            // earlier menu cannot match a view of the current one.
            if (v == likeButton) {// 最近喜欢
                startActivity( 4);
            } else if (v == chatButton) {// 推荐聊天
                startActivity( 5);
            } else if (v == circleButton) {// 我的圈子
                startMyCircle();
            } else if (v == newfriendButton) {// 朋友在线


                // The new-friend screen opens without any login or user check.
                Intent intent =new Intent(mContext, PhoneFriendActivity.class);

                startActivity(intent);




            }else if(v == friendButton){

                Intent intent =new Intent();
                intent.setClass(mContext, MyFriendListActivity.class);
                // Reads the cached user without refreshing; with none cached, the click only
                // closes the menu.
                userInfoData= MWTUserManager.getInstance().getmCurrentUser();
                if (userInfoData != null) {
                    intent.putExtra(MyFriendListActivity.MyFriendListUSERID,""+userInfoData.id);
                    startActivity(intent);
                }

            }else if(v == myfansButton){
                startFollowerActivity();
            }else if(v == my_followButton){
                startFollowingsActivity();
            }

            // Runs after every branch, so the menu closes whether or not a screen opened.
            mPopupwindow.dismiss();
        }
    };



    /**
     * Starts the present screen for a result under SendPresentResult, which onActivityResult uses
     * to play the returned animation. The id goes as a string under SendPresentActivity.USERID,
     * and the transition slides the new screen up from the bottom.
     */
    private void sendPresent(long userId){
        Intent i = new Intent();
        i.setClass(this, SendPresentActivity.class);
        i.putExtra(SendPresentActivity.USERID,""+userId );
        startActivityForResult(i, SendPresentActivity.SendPresentResult);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    private void registerjioncircle() {
        sendPresentBoardcast =new SendPresentBoardcast();
        IntentFilter filter =new IntentFilter();
        filter.addAction(PresentBoardcast);
        registerReceiver(sendPresentBoardcast, filter);
    }

    class SendPresentBoardcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "userId" extra becomes 0, which is widened to long and still opens the
            // present screen.
            int userId = intent.getIntExtra("userId", 0);
            sendPresent(userId);
        }
    }

}

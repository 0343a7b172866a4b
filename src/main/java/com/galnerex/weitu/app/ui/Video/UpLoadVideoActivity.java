/*
 * Shows a recorded video looping in a VideoView, and lets the user write a description and add
 * tags before publishing. The upload button runs several checks and then calls uploadVido, which
 * sends the file and thumbnail through AssertUploadService. On success, saveVedioUser builds a
 * JSON array from the returned file data, the tags and the title, and releases it through
 * CircleManager, as a topic video or a plain video depending on PublishActivity.IsFromTopic. The
 * static uploadBoooleanClick flag blocks both cancel and a second upload while a request is in
 * flight. Tags are kept in an ordered list plus a map from tag text to chip view, and
 * updateViewTag redraws the FlowLayout from that list.
 */
package com.galnerex.weitu.app.ui.Video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTUtils;
import com.galnerex.weitu.app.protocol.AssertUploadResult;
import com.galnerex.weitu.app.protocol.VideoAndSort;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.AssertUploadService;
import com.galnerex.weitu.app.ui.circle.PublishActivity;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.UMengUpPicture;
import com.galnerex.weitu.app.widget.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lcsky.SVProgressHUD;

public class UpLoadVideoActivity extends MWTBase2Activity {

    /**
     * f1 的本地地址
     */
    public static final String VIDEOFILEPATH = "com.galnerex.weitu.app.ui.video.VIDEOFILEPATH";
    private String f1videoPath;

    private File file2;

    /**
     * f1视频的图片地址
     */
    public static final String VIDEOPHOTOFILE = "com.galnerex.weitu.app.ui.video.VIDEOPHOTOFILE";
    /**
     * 视频路径
     */
    public static final String VIDEOFILE = "com.galnerex.weitu.app.ui.video.VIDEOFILE";
    /**
     * 视频缩略图
     */
    public static final String VIDEOTHUMB = "com.galnerex.weitu.app.ui.Video.VIDEOTHUMB";

    private VideoView vv_f1Videoview;
    private ProgressBar pb_video;
    private EditText video_LoadEditor;//视频详情

    private EditText EditAddVideoTag;
    private FlowLayout localUploadVideoTag;
    private ImageView mDeleteTag;
    private TextView mFinishTag;
    private Context mContext;
    /**
     * Static, so it is shared by every instance and outlives this activity. It is false while an
     * upload or release request is pending and is set back to true when one succeeds or fails.
     */
    public static boolean uploadBoooleanClick = true;

    /**
     * 本地的标签 按照秩序排列
     */
    private ArrayList<String> mlocalTaglist = new ArrayList<String>();

    /**
     * 标签集合
     */
    private Map<String, LinearLayout> tagBeanMap = new HashMap<String, LinearLayout>();
    /**
     * 背景颜色
     */

    private final int tagBackgroud[] = {
            R.drawable.icon_red_body, R.drawable.icon_red_delete,
            R.drawable.icon_yellow_body, R.drawable.icon_yellow_delete,
            R.drawable.icon_bule_body, R.drawable.icon_bule_delete};
    /**
     * Holds at most one entry, because the upload success callback clears it before adding.
     * listToJson emits one array element per entry.
     */
    private ArrayList<VideoAndSort> assertUploadDataArrayList = new ArrayList<VideoAndSort>();

    /**
     * Thumbnail path read from the VIDEOTHUMB extra. It is passed unchanged to the uploader, and
     * it is null if the extra is absent.
     */
    private String videoThumb = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.up_loadvideolayout);
        // initIntent must run before initData, which reads file2. initView must also run before
        // initData, which hides pb_video.
        initIntent();
        initView();
        initTittle();
        initData();
    }

    private void initData() {
        // initIntent either assigns file2 or throws, so this branch runs whenever onCreate gets
        // this far.
        if (file2 != null) {
            pb_video.setVisibility(View.GONE);
            vv_f1Videoview.setVisibility(View.VISIBLE);
            vv_f1Videoview.setVideoPath(file2.toString());
            vv_f1Videoview.start();

            // The right title button only gets its upload listener here.
            rightText.setOnClickListener(rightNextclikc);

            vv_f1Videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    // Looping is switched on once the player is prepared. The completion listener
                    // below also restarts playback, by reloading the same path.
                    mediaPlayer.setLooping(true);
                }
            });

            vv_f1Videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    vv_f1Videoview.setVideoPath(file2.toString());
                    vv_f1Videoview.start();
                }
            });
        }
    }

    private void initTittle() {
        setTitleText("编辑视频信息");

        setLeftText("取消");
        setRightText("上传");

        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is ignored while an upload is in flight.
                if (uploadBoooleanClick == false) {
                    return;
                }
                showDialog();

            }
        });
    }

    private void showDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setMessage("退出此次编辑？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // sendCast sends these same two broadcasts after a successful publish, so quitting
                // here notifies the same receivers as finishing a publish.
                Intent intent = new Intent();
                intent.setAction(QJReVideoActivity.CLOSEVIDEO);
                mContext.sendBroadcast(intent);

                Intent intent2 = new Intent();
                intent2.setAction("com.galnerex.weitu.app.ui.circle.PublishActivity.finish");
                mContext.sendBroadcast(intent2);
                finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 读取传入的视频数据
     */
    private void initIntent() {
        Intent intent = getIntent();
        f1videoPath = intent.getStringExtra(VIDEOFILEPATH);
        // new File(null) throws NullPointerException, so callers must supply the VIDEOFILEPATH
        // extra.
        file2 = new File(f1videoPath);
        videoThumb = intent.getStringExtra(VIDEOTHUMB);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        vv_f1Videoview = (VideoView) findViewById(R.id.vv_f1videoview);
        pb_video = (ProgressBar) findViewById(R.id.pb_video);
        video_LoadEditor = (EditText) findViewById(R.id.video_LoadEditor);

        EditAddVideoTag = (EditText) findViewById(R.id.EditAddVideoTag);
        localUploadVideoTag = (FlowLayout) findViewById(R.id.localUploadVideoTag);

        mDeleteTag = (ImageView) findViewById(R.id.delete_videotag);
        mDeleteTag.setOnClickListener(onClickListener);
        mFinishTag = (TextView) findViewById(R.id.finishvideoTag);
        mFinishTag.setOnClickListener(onClickListener);

        EditAddVideoTag.setOnEditorActionListener(onEditorActionListener);
        EditAddVideoTag.addTextChangedListener(myOnTextWatcher);

        // The progress bar stays visible until initData hides it and shows the video.
        pb_video.setVisibility(View.VISIBLE);
    }

    /**
     * 点击上传按钮
     */
    private View.OnClickListener rightNextclikc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The checks run in this order, and any one failing returns without uploading: UMeng
            // check, network, fast double click, in-flight flag, description length.
            SystemUtils.hideKeyboard(mContext, v);

            if (!UMengUpPicture.UMupLoadPic(mContext)) {
                return;
            }
            if (!SystemUtils.checkNet(mContext)) return;
            if (MWTUtils.isFastDoubleClick()) {
                return;
            }
            if (uploadBoooleanClick == false) {
                return;
            }
            // limitTitleLenght shows its own HUD message when it returns true. That message is
            // dismissed here and replaced with this one.
            if (limitTitleLenght()) {
                SVProgressHUD.dismiss(mContext);
                SVProgressHUD.showInViewWithoutIndicator(mContext, "详情不能超过1000字", 2.0f);
                return;
            }

            uploadVido();
        }
    };


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int resId = v.getId();
            if (resId == R.id.delete_videotag) {
                //删除标签
                EditAddVideoTag.setText("");
            } else if (resId == R.id.finishvideoTag) {
                // Turns the current input into tags, the same way the keyboard's done or go action
                // does.
                addPictureTag(EditAddVideoTag);
            }
        }
    };

    /**
     * 上传视频的网络
     */
    public void uploadVido() {
        // The HUD is shown and the flag cleared before the asynchronous call, so further taps on
        // cancel or upload are ignored until a callback resets the flag.
        SVProgressHUD.showInView(mContext, "上传中...", true);
        uploadBoooleanClick = false;
        AssertUploadService.getInstall().uploadVedio(mContext, file2.getAbsolutePath(),
                videoThumb, new OnAsyncResultListener<VideoAndSort>() {
                    @Override
                    public void onSuccess(VideoAndSort result) {
                        // A result with null data is treated as a failed upload.
                        if (result != null && result.data != null) {
                            // The list is cleared first, so only this upload is published.
                            assertUploadDataArrayList.clear();
                            assertUploadDataArrayList.add(result);
                            // The HUD stays up here; the release callbacks in saveVedioUser
                            // dismiss it.
                            saveVedioUser();
                        } else {
                            uploadBoooleanClick = true;
                            SVProgressHUD.dismiss(mContext);
                            SystemUtils.showToastShort(mContext, "上传失败");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // msg is shown unchanged as the toast text.
                        uploadBoooleanClick = true;
                        SVProgressHUD.dismiss(mContext);
                        SystemUtils.showToastShort(mContext, msg);
                    }

                    @Override
                    public void onCache(int code, VideoAndSort result) {

                    }
                });

    }

    /**
     * 保存视频信息
     */
    private void saveVedioUser() {
        try {
            // open = 1 is written into every JSON element.
            Integer type = 0, open = 1;
            String tag = "";

            // Each tag is followed by a space. For example, ["cat", "dog"] gives "cat dog " with a
            // trailing space, and no tags gives "".
            for (String s : mlocalTaglist) {
                tag += s + " ";
            }


            String title = video_LoadEditor.getText().toString();
            // Because position is null, org.json's put drops that key, so the elements carry no
            // position field.
            String json = listToJson(type, open, null, tag, title);
            // The static PublishActivity.IsFromTopic picks the topic release, which uses
            // PublishActivity.topic_id, or the plain release. The two callbacks are otherwise
            // identical.
            if (PublishActivity.IsFromTopic) {
                CircleManager.getInstall(mContext).releaseTopicVodie(PublishActivity.topic_id, json,
                        new OnAsyncResultListener<AssertUploadResult>() {

                            @Override
                            public void onSuccess(AssertUploadResult result) {
                                // Success requires a non-empty data list. An empty list clears the
                                // HUD and the flag without any message.
                                if (result != null && result.data != null
                                        && result.data.size() > 0) {
                                    uploadBoooleanClick = true;
                                    SVProgressHUD.dismiss(mContext);
                                    SVProgressHUD.showInViewWithoutIndicator(mContext, "上传成功", 2.0f);
                                    sendCast();
                                } else {
                                    SVProgressHUD.dismiss(mContext);
                                    uploadBoooleanClick = true;
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                // Unlike a failure at the upload stage, no toast is shown here.
                                SVProgressHUD.dismiss(mContext);
                                uploadBoooleanClick = true;
                            }

                            @Override
                            public void onCache(int code, AssertUploadResult result) {
                            }
                        });
            } else {
                CircleManager.getInstall(mContext).releaseVodie(json,
                        new OnAsyncResultListener<AssertUploadResult>() {

                            @Override
                            public void onSuccess(AssertUploadResult result) {
                                if (result != null && result.data != null
                                        && result.data.size() > 0) {
                                    uploadBoooleanClick = true;
                                    SVProgressHUD.dismiss(mContext);
                                    SVProgressHUD.showInViewWithoutIndicator(mContext, "上传成功", 2.0f);
                                    sendCast();
                                } else {
                                    SVProgressHUD.dismiss(mContext);
                                    uploadBoooleanClick = true;
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                SVProgressHUD.dismiss(mContext);
                                uploadBoooleanClick = true;
                            }

                            @Override
                            public void onCache(int code, AssertUploadResult result) {
                            }
                        });
            }
        } catch (Exception e) {
            // This catch also receives the JSONException that listToJson throws when data.file or
            // data.file1 is missing.
            uploadBoooleanClick = true;
            SVProgressHUD.dismiss(mContext);
            SystemUtils.showToastShort(mContext, "上传失败");
        }
    }

    /**
     * 限制字数
     */

    private boolean limitTitleLenght() {
        String title = video_LoadEditor.getText().toString();
        // An empty description never counts as too long.
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        // The limit is inclusive: 999 characters pass, 1000 are rejected.
        if (title.length() >= 1000) {
            SVProgressHUD.showInViewWithoutIndicator(mContext, "图片描述的字数不能超过1000", 2.0f);
            return true;
        }
        return false;
    }


    private String listToJson(Integer type, Integer open, String position, String tag,
                              String title) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        try {
            if (assertUploadDataArrayList != null) {

                for (VideoAndSort data : assertUploadDataArrayList) {
                    JSONObject json = new JSONObject();
                    json.put("open", open);
                    json.put("position", position);
                    json.put("tag", tag);
                    json.put("title", title);
                    // Width and height are always sent as 480, whatever the real video size.
                    json.put("height", 480);
                    json.put("width", 480);
                    // Each element needs data.file and data.file1. If either is missing, a
                    // JSONException is thrown and nothing is published.
                    json.put("md5", data.data.file.md5);
                    json.put("url", data.data.file.url);
                    json.put("size", data.data.file.size);
                    json.put("thumbnail", data.data.file1.url);
                    jsonArray.put(json);
                }
            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a NullPointerException on missing file fields, is rethrown
            // as JSONException so that saveVedioUser's catch handles it.
            throw new JSONException(e.toString());
        }
    }

    // ==============增加标签=====================================================

    /**
     * 按下确定键
     */
    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true consumes every editor action, not only done and go, so the keyboard's
            // default handling is skipped for all of them.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                addPictureTag(v);
            }
            return true;
        }
    };

    private void addPictureTag(TextView textView) {
        String strtag = EditAddVideoTag.getText().toString();
        // Splits on single spaces. For "a  b a" the pieces are a, "", b, a: a and b are added, the
        // empty piece is skipped, and the last a triggers the duplicate toast.
        String tags[] = strtag.split(" ");
        for (String s : tags) {
            if (mlocalTaglist.contains(s)) {
                Toast.makeText(mContext, "不要添加重复标签", Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(s)) {
                    // 什么都不做
                } else if (s.length() >= 15) {

                    // Tags of 15 or more characters are rejected, so 14 is the longest accepted.
                    Toast.makeText(mContext, "您输入的标签过长", Toast.LENGTH_SHORT).show();
                } else {
                    // The input is cleared as soon as one piece is accepted, so pieces rejected
                    // from the same input are not kept in the box.
                    EditAddVideoTag.setText("");
                    SystemUtils.hideKeyboard(mContext, textView);
                    mlocalTaglist.add(s);
                    //本地的Tagbaen
                    LinearLayout linLocalWebTagBean = setTagView(s);
                    // The map is keyed by tag text. Duplicates are rejected, so keys stay unique
                    // and match the list one to one.
                    tagBeanMap.put(s, linLocalWebTagBean);
                }
            }
        }
        // The redraw runs even when no piece was added.
        updateViewTag();
    }


    /**
     * 更新UI
     */
    private void updateViewTag() {

        synchronized (this) {
            boolean isLimitTag = false;
            // If any chip's last measured width exceeds the first value from getDisplayWidth, the
            // redraw is skipped and only a HUD message is shown.
            for (int i = 0; i < mlocalTaglist.size(); i++) {
                LinearLayout linearLayout = tagBeanMap.get(mlocalTaglist.get(i));
                if (limitTagLenght(linearLayout)) {
                    isLimitTag = true;
                    break;
                }
            }
            if (!isLimitTag) {
                if (localUploadVideoTag != null) {
                    // Removing every chip and re-adding them in list order keeps the FlowLayout in
                    // step with mlocalTaglist, for example after a middle tag is deleted.
                    localUploadVideoTag.removeAllViews();
                }
                for (int i = 0; i < mlocalTaglist.size(); i++) {
                    LinearLayout linearLayout = tagBeanMap.get(mlocalTaglist.get(i));
                    localUploadVideoTag.addView(linearLayout);
                }
            }
        }
    }


    /**
     * 设置标签View
     */
    private LinearLayout setTagView(String tag) {
        // The chip is inflated against the FlowLayout for its layout params but not attached.
        // updateViewTag adds it.
        final LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.item_recogntion_color_tag, localUploadVideoTag, false);
        TextView tagContent = (TextView) linearlayout.findViewById(R.id.TagContent);
        ImageView tagDelete = (ImageView) linearlayout.findViewById(R.id.TagDelete);
        upTagBackgroud(tagContent, tagDelete);

        if (!TextUtils.isEmpty(tag)) {
            tagContent.setText(tag);
            // The tag text is stored on the delete icon so that onTagDeleteClick knows which entry
            // to remove.
            tagDelete.setTag(tag);
            tagDelete.setOnClickListener(onTagDeleteClick);
        }
        return linearlayout;
    }


    View.OnClickListener onTagDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //进行清除操作

            String tagDeleteContent = (String) v.getTag();
            deletePictureTag(tagDeleteContent);
        }
    };


    /**
     * 删除照片标签
     */
    private void deletePictureTag(String tag) {
        // remove(Object) drops the first equal entry. Duplicates are never added, so this removes
        // the only one.
        mlocalTaglist.remove(tag);
        tagBeanMap.remove(tag);
        updateViewTag();
    }


    /**
     * 设置标签背景
     */
    private void upTagBackgroud(TextView tagContent, ImageView tagDelete) {
        Random random = new Random();
        // num is 0, 1 or 2 and selects a matching pair: the body at num*2 and the delete icon at
        // num*2+1. For example, num = 1 uses indices 2 and 3, the yellow pair.
        int num = random.nextInt(3);
        tagContent.setBackgroundResource(tagBackgroud[num * 2]);
        // measure(0, 0) measures with unspecified size, so the delete icon can be given the same
        // height as the text with its background.
        tagContent.measure(0, 0);
        int height = tagContent.getMeasuredHeight();

        tagDelete.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
        tagDelete.setBackgroundResource(tagBackgroud[num * 2 + 1]);
    }

    TextWatcher myOnTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The clear-input icon is visible only while the input box has text.
            if (s.length() == 0) {
                mDeleteTag.setVisibility(View.GONE);
            } else {
                mDeleteTag.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 查看标签宽度是否超过屏幕宽度
     */
    private boolean limitTagLenght(LinearLayout linlayout) {

        if (linlayout.getMeasuredWidth() > SystemUtils.getDisplayWidth(mContext)[0]) {
            SVProgressHUD.showInViewWithoutIndicator(mContext, "标签个数过长", 2.0f);
            return true;
        }
        return false;
    }


    //发送数据到其他的地方哪个页面该显示的 就显示哪个页面
    private void sendCast() {
        // finish() does not end this method, so the broadcasts below are still sent.
        finish();

        //上传成功 界面刷新
        Intent uploadSucceess = new Intent();
        uploadSucceess.setAction("com.quanjign.UPLOADPICTURESUCCESS");
        // Sends a "Selection" extra of 0 with the refresh broadcast.
        uploadSucceess.putExtra("Selection", 0);
        mContext.sendBroadcast(uploadSucceess);

        Intent intent = new Intent();
        intent.setAction(QJReVideoActivity.CLOSEVIDEO);
        mContext.sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("com.galnerex.weitu.app.ui.circle.PublishActivity.finish");
        mContext.sendBroadcast(intent2);

        // SETONEPAGE is sent only for non-topic publishes.
        if(!PublishActivity.IsFromTopic) {// 如果 是来自话题的话  一个页面都不要影响

            Intent intent6 = new Intent();
            intent6.setAction("com.galnerex.weitu.app.ui.user.SETONEPAGE");
            mContext.sendBroadcast(intent6);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any upload HUD is dismissed whenever this screen leaves the foreground, including after
        // sendCast finishes it.
        SVProgressHUD.dismiss(mContext);
    }
}

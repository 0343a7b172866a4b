/*
 * Builds a slideshow scene string through ImageFadeSceneBuilder. Each photo gets a 3-second slot
 * that cross-fades with its neighbours, a center crop matching the output aspect ratio encoded
 * into its file URI by setFileCrop, and one of ten keyframe tables picked at random by getRotate.
 * load is the only entry point that drives the builder; a failure in the builder surfaces as an
 * AssertionError.
 */
package com.duanqu.qupai.scene;

import android.net.Uri;

import com.duanqu.qupai.bean.PhotoModule;
import com.duanqu.qupai.jackson.JSONSupportImpl;
import com.duanqu.qupai.json.JSONSupport;

import java.io.File;
import java.util.List;
import java.util.Random;

public class ImageFadeScene implements SceneLoader {

    JSONSupport _JSON = new JSONSupportImpl();
    Random random = new Random();
    /**
     * Each table holds five rows of four floats and is passed whole as the last argument of
     * addImage. Across the rows, the first two columns step by 5 up to ±20 and the fourth column
     * holds a factor between 1.0 and 1.2. The tables are shared by every image that picks them.
     */
    private float[] scaleCenter={0.f,0.f,0.f,1.f,
    0.f,0.f,0.f,1.03f,
    0.f,0.f,0.f,1.06f,
    0.f,0.f,0.f,1.1f,
    0.f,0.f,0.f,1.f };
    private float[] scaleEnd={0.f,0.f,0.f,1.f,
            0.f,0.f,0.f,1.03f,
            0.f,0.f,0.f,1.06f,
            0.f,0.f,0.f,1.09f,
            0.f,0.f,0.f,1.1f};
    private float[] translatex20={0.f,0.f,0.f,1.1f,
            5.f,0.f,0.f,1.1f,
            10.f,0.f,0.f,1.1f,
            15.f,0.f,0.f,1.1f,
            20.f,0.f,0.f,1.1f };
    private float[] translateNgx20={0.f,0.f,0.f,1.1f,
            -5.f,0.f,0.f,1.1f,
            -10.f,0.f,0.f,1.1f,
            -15.f,0.f,0.f,1.1f,
            -20.f,0.f,0.f,1.1f};
    private float[] translatexy20={0.f,0.f,0.f,1.1f,
            5.f,5.f,0.f,1.1f,
            10.f,10.f,0.f,1.1f,
            15.f,15.f,0.f,1.1f,
            20.f,20.f,0.f,1.1f};
    private float[] translatexyNG20={0.f,0.f,0.f,1.1f,
            5.f,-5.f,0.f,1.1f,
            10.f,-10.f,0.f,1.1f,
            15.f,-15.f,0.f,1.1f,
            20.f,-20.f,0.f,1.1f};
    private float[] translatey20={0.f,0.f,0.f,1.1f,
            0.f,5.f,0.f,1.1f,
            0.f,10.f,0.f,1.1f,
            0.f,15.f,0.f,1.1f,
            0.f,20.f,0.f,1.1f};
    private float[] translateyNg20={0.f,0.f,0.f,1.1f,
            0.f,-5.f,0.f,1.1f,
            0.f,-10.f,0.f,1.1f,
            0.f,-15.f,0.f,1.1f,
            0.f,-20.f,0.f,1.1f};
    private float[] translateyxNg20={0.f,0.f,0.f,1.1f,
            -5.f,5.f,0.f,1.1f,
            -10.f,10.f,0.f,1.1f,
            -15.f,15.f,0.f,1.1f,
            -20.f,20.f,0.f,1.1f};
    private float[] translatexyNg20={0.f,0.f,0.f,1.1f,
            -5.f,-5.f,0.f,1.1f,
            -10.f,-10.f,0.f,1.2f,
            -15.f,-15.f,0.f,1.2f,
            -20.f,-20.f,0.f,1.2f};



    @Override
    public String load(int w, int h, List<PhotoModule> photoModules) {
        ImageFadeSceneBuilder b = new ImageFadeSceneBuilder(_JSON);

        b.setSize(w, h);
        // The first argument is photo count × 3 × 30, so 4 photos give 360.
        b.setDuration(photoModules.size()*3*30, 30, 1);
        for(int e=0,size=photoModules.size();e<size;e++) {
            if (e==0){
                // The first photo starts at 0 with no fade-in. It stays fully opaque until 2.5 and
                // fades out by 3.5.
                b.addImage(setFileCrop(photoModules.get(e).getPhotoPath().toString(), photoModules.get(e).getWidth(), photoModules.get(e).getHeight(), w, h), w, h, 0.f, 3.5f, new float[] {0.f, 2.5f, 3.5f}, new float[] {1.f, 1.f, 0.f}, getRotate());
            }else{
                // each image fades in half a second before its 3-second slot and out after it
                double offset = e * 3;
                // For e = 2: offset 6, key times 5.5, 6.5, 7.5, 8.5, 9.5 with alpha 0, 1, 1, 1, 0.
                // The previous image fades out over 5.5 to 6.5, the same second in which this one
                // fades in.
                float start = (float) (offset - 0.5);
                float end = (float) (3.5 + offset);
                float[] t = new float[] {start, (float) (0.5 + offset), (float) (offset + 1.5), (float) (offset + 2.5), end};
                b.addImage(setFileCrop(photoModules.get(e).getPhotoPath().toString(), photoModules.get(e).getWidth(), photoModules.get(e).getHeight(), w, h), w, h, start, end, t, new float[] {0.f, 1.f, 1.f, 1.f, 0.f}, getRotate());
            }

        }
        try {
            return b.get();
        } catch (Exception ex) {
            // Any builder exception becomes an unchecked AssertionError, so load declares no
            // checked exceptions.
            throw new AssertionError(ex);
        }
    }

    // builds a file URI whose query holds the source size and the crop rectangle matching the target aspect ratio
    private String setFileCrop(String path, int width, int height, int w, int h) {
        int sizeSample, left = 0, top = 0, right, bottom;
        // If the target is at least as wide in aspect as the source, the full width is kept and
        // the height is cropped. For example, a 1000×1000 source into 1280×720 gives b = 562, top
        // = 219, bottom = 781.
        if ((float) w / h >= (float) width / height) {
            int b = h * width / w;
            top = (height - b) / 2;
            right = width;
            bottom = top + b;
            // Integer division gives the floor of source width over target width, clamped to at
            // least 1. For example, 4000 into 1080 gives 3, while 1000 into 1280 gives 0, which
            // becomes 1.
            sizeSample = width / w;
            if (sizeSample <= 0) {
                sizeSample = 1;
            }
        } else {
            // If the target is taller, the full height is kept and the width is cropped. For
            // example, a 1000×1000 source into 720×1280 gives s = 562, left = 219, right = 781.
            int s = height * w / h;
            left = (width - s) / 2;
            right = left + s;
            // Only this branch forces right to be even, so 781 becomes 780.
            if (right % 2 == 1) {
                right = right - 1;
            }
            bottom = height;
            sizeSample = s / w;
            if (sizeSample <= 0) {
                sizeSample = 1;
            }
        }
        // The query begins with the source size as doubles, for example
        // "1000.0,1000.0,&left=219&top=0&right=780&bottom=1000&sample-size=1".
        final String p = new StringBuilder()
                .append(width * 1.0).append(",")
                .append(height * 1.0).append(",")
                .append("&left=").append(left)
                .append("&top=").append(top)
                .append("&right=").append(right)
                .append("&bottom=").append(bottom)
                .append("&sample-size=").append(sizeSample)
                .toString();
        // encodedQuery sets the query text as it is, without percent-escaping the commas and
        // ampersands.
        return Uri.fromFile(new File(path)).buildUpon().encodedQuery(p).build().toString();
    }
    private float[] getRotate(){
        // nextInt(10) returns 0 to 9, and each value has its own case, so every table is equally
        // likely.
        switch (random.nextInt(10)){
            case 0:
                return scaleCenter;
            case 1:
                return  scaleEnd;
            case 2:
                return translatex20;
            case 3:
                return translateNgx20;
            case 4:
                return translatexy20;
            case 5:
                return translatexyNG20;
            case 6:
                return translatey20;
            case 7:
                return translateyNg20;
            case 8:
                return translateyxNg20;
            case 9:
                return translatexyNg20;
            default:
                break;
        }
        return scaleCenter;
    }

    @Override
    public String getTitle() {
        // The fixed title this loader reports.
        return "ImageFade";
    }


}

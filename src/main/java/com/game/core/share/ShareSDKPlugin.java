/*
 * Carries out the share and image work that ShareSDKBridge posts to the UI thread. Line, WhatsApp,
 * photo and picture-only shares fill a HashMap under BaseShare key constants and pass it to the
 * BaseShare object for a share id. shareToPlatform instead parses a JSON request and picks the
 * BaseShare by type name, while Facebook links go through ShareDialog and FacebookBridge.
 * compressBitmap scales an image down to fit 960×504, replaces it with a JPEG and reports the path
 * back through the bridge.
 */
package com.game.core.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.game.core.IPlugin;
import com.game.core.facebook.FacebookBridge;
import com.game.entity.BaseShare;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSDKPlugin implements IPlugin {

    private static final String TAG = "ShareSDKPlugin";
    private boolean isDebug = false;
    public ShareSDKPlugin(boolean isDebug) {
        this.isDebug = isDebug ;
    }

    @Override
    public void initialize() {

    }

    /**
     * Does nothing when ShareDialog cannot show link content, and no result is sent in that case.
     */
    public void showFBShare(String url){
        if(ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
            FacebookBridge.getFacebookLoginPlugin().showShareDialog(content);
        }
    }

    /**
     * The same string is stored as both content and URL. When no BaseShare is found the method
     * only prints to stdout, so no Lua callback fires from here.
     */
    public void showLineShare(String content) {
        BaseShare baseShare = BaseShare.getBaseShareByShareId(BaseShare.SHARE_LINE);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(BaseShare.SHARE_CONTENT, content);
        hashMap.put(BaseShare.SHARE_URL, content);

        if (baseShare != null) {
            baseShare.share(hashMap);
        } else {
            System.out.println("分享失败");
        }
    }

    public void showWAPPShare(String content) {
        BaseShare baseShare = BaseShare.getBaseShareByShareId(BaseShare.SHARE_WHAT_APP);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(BaseShare.SHARE_CONTENT, content);
        hashMap.put(BaseShare.SHARE_URL, content);
        System.out.println("wap share url" + hashMap);
        if (baseShare != null) {
            baseShare.share(hashMap);
        } else {
            System.out.println("分享失败");
        }
    }

    /**
     * shareId selects the BaseShare, and each argument goes under its own key, null values
     * included.
     */
    public void showPhotoShare(String shareTitle, String shareContent,String picUrl,int shareId, String shareUrl){
        BaseShare baseShare = BaseShare.getBaseShareByShareId(shareId) ;
        HashMap<String,String> hashMap = new HashMap<String,String>();
        hashMap.put(BaseShare.SHARE_TITLE, shareTitle);
        hashMap.put(BaseShare.SHARE_CONTENT, shareContent);
        hashMap.put(BaseShare.SHARE_PIC, picUrl);
        hashMap.put(BaseShare.SHARE_URL, shareUrl);
        if(baseShare != null){
            baseShare.sharePic(hashMap);
        }else{
            System.out.println("分享失败");
        }
    }

    /**
     * 分享
     * @param params {shareType,url,content,shortLink,toShortLink}
     */
    public void shareToPlatform(String params) {
        // A missing key or a wrong type throws JSONException, which is only printed, so Lua
        // receives no result for malformed params.
        try {
            JSONObject json = new JSONObject(params);
            String shareType = json.getString("shareType");
            String url = json.getString("url");
            String content = json.getString("content");
            String shortLink = json.getString("shortLink");
            int toShortLink = json.getInt("toShortLink");
            // With toShortLink 1, shortLink is appended directly: content "abc" and shortLink
            // "xyz" send "abcxyz". If shortLink, shareType or url is empty, the method reports
            // "failed" instead.
            if (toShortLink == 1) {
                if (!TextUtils.isEmpty(shortLink) && !TextUtils.isEmpty(shareType) && !TextUtils.isEmpty(url)) {
                    content += shortLink;
                } else {
                    ShareSDKBridge.callLuaShareToPlatformResult("failed", true);
                    return;
                }
            }
            // An unknown shareType yields null and reports "failed"; any success result has to
            // come from the BaseShare itself.
            BaseShare baseShare = BaseShare.getShareObj(shareType);
            if (baseShare != null) {
                baseShare.toShare(content);
            } else {
                ShareSDKBridge.callLuaShareToPlatformResult("failed", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showTestShare(String shareContent, String url, int shareId) {
        Log.i(TAG, "showTestShare, content:" + shareContent + ";url:" + url + ";shareId:" + shareId);
    }

    public void shareOnlyPhotoShare(String picName,int shareId){
        BaseShare baseShare = BaseShare.getBaseShareByShareId(shareId) ;
        HashMap<String,String> hashMap = new HashMap<String,String>();
        hashMap.put(BaseShare.SHARE_PIC, picName);
        if(baseShare != null){
            baseShare.shareOnlyPic(hashMap);
        }else{
            System.out.println("分享失败");
        }
    }

    /**
     * Returns the smaller rounded ratio of actual size to requested size, or 1 when the image
     * already fits. Example: outHeight 2016 and outWidth 1920 against a 504×960 request give a
     * height ratio of round(4.0)=4 and a width ratio of round(2.0)=2, so the result is 2.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, double reqWidth,
                                     double reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public void compressBitmap(String picName) {
        if(TextUtils.isEmpty(picName)) {
            return;
        }

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            final double destWidth = 960;
            final double destHeight = 504;
            opts.inSampleSize = calculateInSampleSize(opts, destWidth, destHeight);
            Bitmap srcBitmap = BitmapFactory.decodeFile(picName, opts);
            Bitmap destBitmap;

            float ratio;
            Matrix matrix = new Matrix();
            // Picks the smaller scale so both sides fit 960×504, capped at 1 so the image is never
            // enlarged. Example: 1920×1080 gives 0.5 and about 0.467, so the ratio is 0.467 and
            // the output is about 896×504; 480×252 gives 2 and 2, capped to 1.
            float ratioWidth = (float) destWidth / srcBitmap.getWidth();
            float ratioHeight = (float) destHeight / srcBitmap.getHeight();
            if (ratioWidth < ratioHeight) {
                ratio = Math.min(ratioWidth, 1);
            } else {
                ratio = Math.min(ratioHeight, 1);
            }
            matrix.setScale(ratio, ratio);

            destBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);

            // The source is already decoded into memory, so the original file can be deleted
            // before the JPEG is written.
            File file = new File(picName);
            file.delete();

            // "shot.png" becomes "shot.jpg"; a name without ".png" keeps its path, and the JPEG
            // takes the deleted file's place.
            String toFile = picName.replace(".png", ".jpg");
            FileOutputStream fos = new FileOutputStream(toFile);
            // Quality is 80 of 100. The bitmap is recycled after compress returns, because its
            // pixels are already written to the stream.
            destBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            destBitmap.recycle();
            fos.flush();
            fos.close();

            ShareSDKBridge.callLuaCompressResult(toFile);
        } catch (Exception e) {
            // Any exception reports "failed", including the null bitmap that decodeFile returns
            // for an unreadable file, which throws on getWidth.
            e.printStackTrace();
            ShareSDKBridge.callLuaCompressResult("failed");
        }
    }

    @Override
    public void permissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void setId(String id) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}

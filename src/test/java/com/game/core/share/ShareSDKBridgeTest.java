/*
 * Robolectric tests for ShareSDKBridge's share calls. They cover sharing to other apps by package,
 * the platform chooser and view intents, Facebook link and photo dialogs, picture scaling and JPEG
 * compression. Apps count as installed only after install registers their package with the shadow
 * package manager. Plain shares are read with nextStarted, and Facebook dialogs are answered with
 * answerFacebook. A missing app answers "uninstalled", bad input answers "failed", and some
 * successful shares answer nothing.
 */
package com.game.core.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.login.LoginManager;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.LuaCalls;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareSDKBridgeTest {
    private static final String INVITE_TEXT = "Play Conquian with me!";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppActivity activity;

    @Before
    public void startLoggedOut() {
        LoginManager.getInstance().logOut();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Registers a package with the shadow package manager so the bridge's installed-app check
     * finds it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Lets queued bridge work run, then returns the next plain started intent, or null if nothing
     * was started.
     */
    private Intent nextStarted() {
        LuaCalls.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent answerFacebook(String action, int resultCode, Intent data) {
        LuaCalls.idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A screen started for a result is also recorded as a plain started activity. Draining
        // that record here keeps a later nextStarted from returning the dialog intent.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    /**
     * Logs in directly through LoginManager so the share dialogs can open without the login step
     * first.
     */
    private void logIn() {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        answerFacebook(LoginManager.ACTION_LOGIN, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_USER_ID, "1").putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "t"));
        LuaCalls.idle();
    }

    /**
     * Writes a blank ARGB_8888 PNG of the given size to the temporary folder, for the
     * picture-sharing and compression tests.
     */
    private File png(String name, int width, int height) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void assertSendsTextTo(String packageName, String text, Intent intent) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(packageName, intent.getPackage());
        assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void lineAndWhatsAppShareToTheirAppOrAnswerUninstalled() {
        ShareSDKBridge.showLineShare("line text", 301);
        ShareSDKBridge.showWAPPShare("whatsapp text", 302);
        assertNull(nextStarted());
        assertEquals(Arrays.asList("uninstalled"), LuaCalls.await(301, 1));
        assertEquals(Arrays.asList("uninstalled"), LuaCalls.await(302, 1));

        install("jp.naver.line.android");
        install("com.whatsapp");
        ShareSDKBridge.showLineShare("line text", 303);
        assertSendsTextTo("jp.naver.line.android", "line text", nextStarted());
        ShareSDKBridge.showWAPPShare("whatsapp text", 304);
        assertSendsTextTo("com.whatsapp", "whatsapp text", nextStarted());
    }

    /**
     * toShortLink 1 appends shortLink to the content, and 0 sends the content alone. Example:
     * "Come play " with 1 and a short link gives "Come play " followed by that link.
     */
    private Intent shareToPlatform(String shareType, String shortLink, int toShortLink, int callback) throws JSONException {
        JSONObject params = new JSONObject().put("shareType", shareType).put("url", "https://conquian.example")
                .put("content", "Come play ").put("shortLink", shortLink).put("toShortLink", toShortLink);
        ShareSDKBridge.shareToPlatform(params.toString(), callback);
        return nextStarted();
    }

    private static void assertChooserOf(String text, Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(INVITE_TEXT, chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareToPlatformStartsEachPlatformsShare() throws JSONException {
        // sms, messenger and platform all open a chooser titled with INVITE_TEXT. Two types,
        // whatsapp and viber, are sent to their own packages.
        assertChooserOf("Come play ", shareToPlatform("sms", "", 0, 305));
        assertChooserOf("Come play ", shareToPlatform("messenger", "", 0, 305));
        assertChooserOf("Come play https://s.co/x", shareToPlatform("platform", "https://s.co/x", 1, 305));
        assertSendsTextTo("com.whatsapp", "Come play ", shareToPlatform("whatsapp", "", 0, 305));
        assertSendsTextTo("com.viber.voip", "Come play ", shareToPlatform("viber", "", 0, 305));
        assertSendsTextTo("jp.naver.line.android", "Come play https://s.co/x", shareToPlatform("line", "https://s.co/x", 1, 305));
        // The tg type opens a view intent. Its text query parameter holds the whole link,
        // including the link's own query and fragment, as one decoded value.
        Intent telegram = shareToPlatform("tg", "https://s.co/x?ref=tg&lang=es#invite", 1, 305);
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://telegram.me/share/url", telegram.getData().buildUpon().clearQuery().build().toString());
        assertEquals("Come play https://s.co/x?ref=tg&lang=es#invite", telegram.getData().getQueryParameter("text"));
        // A successful start sends nothing to the callback.
        assertEquals(0, LuaCalls.received(305).size());
    }

    @Test
    public void shareToPlatformFailsWithoutAShortLinkOrForAnUnknownPlatform() throws JSONException {
        // toShortLink 1 with an empty short link starts nothing and answers "failed". An unknown
        // shareType does the same.
        assertNull(shareToPlatform("line", "", 1, 306));
        assertEquals(Arrays.asList("failed"), LuaCalls.await(306, 1));

        assertNull(shareToPlatform("carrier_pigeon", "", 0, 307));
        assertEquals(Arrays.asList("failed"), LuaCalls.await(307, 1));
    }

    @Test
    public void fbShareLogsInFirstWhenLoggedOutThenSharesTheLink() {
        ShareSDKBridge.showFBShare("https://conquian.example/a", 308);
        answerFacebook(LoginManager.ACTION_LOGIN, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_USER_ID, "1").putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "t"));
        Intent share = answerFacebook(ShareDialog.ACTION_SHARE, Activity.RESULT_OK, new Intent());
        assertEquals(Uri.parse("https://conquian.example/a"), share.getData());
        assertEquals(Arrays.asList("success"), LuaCalls.await(308, 1));

        ShareSDKBridge.showFBShare("https://conquian.example/b", 309);
        answerFacebook(ShareDialog.ACTION_SHARE, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("cancel"), LuaCalls.await(309, 1));
    }

    @Test
    public void sharePicSharesTheLinkOnFacebookOrTheTextOnMessenger() {
        logIn();
        ShareSDKBridge.showSharePic(1, "title", "content", "pic.png", 310, "https://conquian.example/c");
        Intent share = answerFacebook(ShareDialog.ACTION_SHARE, Activity.RESULT_OK, new Intent());
        assertEquals(Uri.parse("https://conquian.example/c"), share.getData());
        assertEquals(Arrays.asList("success"), LuaCalls.await(310, 1));

        ShareSDKBridge.showSharePic(4, "title", "messenger text", "pic.png", 311, "");
        assertNull(nextStarted());
        assertEquals(Arrays.asList("uninstalled"), LuaCalls.await(311, 1));

        install("com.facebook.orca");
        ShareSDKBridge.showSharePic(4, "title", "messenger text", "pic.png", 312, "");
        assertSendsTextTo("com.facebook.orca", "messenger text", nextStarted());

        ShareSDKBridge.showSharePic(4, "title", "", "pic.png", 313, "");
        assertEquals(Arrays.asList("failed"), LuaCalls.await(313, 1));
    }

    @Test
    public void shareOnlyPicSharesTheHalvedPictureOnFacebookOrMessenger() throws IOException {
        logIn();
        String picture = png("shot.png", 200, 120).getPath();
        // A 200 by 120 picture is shared at half size, 100 by 60, in the photo list of the share
        // dialog.
        ShareSDKBridge.showShareOnlyPic(1, picture, 314);
        Intent share = answerFacebook(ShareDialog.ACTION_SHARE, Activity.RESULT_OK, new Intent());
        Bitmap shared = (Bitmap) share.getParcelableArrayListExtra(SharePhotoContent.EXTRA_PHOTOS).get(0);
        assertEquals(100, shared.getWidth());
        assertEquals(60, shared.getHeight());
        assertEquals(Arrays.asList("success"), LuaCalls.await(314, 1));

        ShareSDKBridge.showShareOnlyPic(4, picture, 315);
        assertNull(nextStarted());
        assertEquals(Arrays.asList("uninstalled"), LuaCalls.await(315, 1));

        install("com.facebook.orca");
        ShareSDKBridge.showShareOnlyPic(4, picture, 316);
        Intent message = nextStarted();
        assertEquals(MessageDialog.ACTION_MESSAGE, message.getAction());
        assertEquals(100, ((Bitmap) message.getParcelableArrayListExtra(SharePhotoContent.EXTRA_PHOTOS).get(0)).getWidth());

        // With invalid image data refused, the missing file cannot be decoded. Both share types
        // then answer "failed" and start nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String missing = new File(folder.getRoot(), "gone.png").getPath();
        ShareSDKBridge.showShareOnlyPic(1, missing, 320);
        assertEquals(Arrays.asList("failed"), LuaCalls.await(320, 1));
        ShareSDKBridge.showShareOnlyPic(4, missing, 321);
        assertEquals(Arrays.asList("failed"), LuaCalls.await(321, 1));
        assertNull(nextStarted());
    }

    @Test
    public void compressBitmapWritesAJpgThatFitsOrAnswersFailed() throws IOException {
        // A 1920 by 1080 PNG becomes a JPEG of 896 by 504 at the same path with the .jpg
        // extension. Both sides are scaled by the same factor, and the PNG is deleted. The
        // callback gets the new path.
        File picture = png("board.png", 1920, 1080);
        ShareSDKBridge.compressBitmap(picture.getPath(), 317);

        List<String> result = LuaCalls.await(317, 1);
        File jpg = new File(picture.getPath().replace(".png", ".jpg"));
        assertEquals(Arrays.asList(jpg.getPath()), result);
        assertFalse(picture.exists());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpg.getPath(), bounds);
        assertEquals(896, bounds.outWidth);
        assertEquals(504, bounds.outHeight);

        // A source in a folder that does not exist answers "failed".
        ShareSDKBridge.compressBitmap(new File(folder.getRoot(), "missing/board.png").getPath(), 318);
        assertEquals(Arrays.asList("failed"), LuaCalls.await(318, 1));
    }

    @Test
    public void testShareIsLogged() {
        // The test share is expected to write its content to the ShareSDKPlugin log tag.
        ShareSDKBridge.showTestShare(2, "hello", "https://conquian.example", 319);
        LuaCalls.idle();

        assertTrue(ShadowLog.getLogsForTag("ShareSDKPlugin").get(0).msg.contains("content:hello"));
    }
}

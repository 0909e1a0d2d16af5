/*
 * Checks where RoE_AndroidUtils sends the player: store, social and legal pages, the feedback mail
 * and the clipboard. Each store or social link first tries an app (a market: or fb: scheme, or the
 * launcher activity of an installed sister game). It falls back to a web address when no activity
 * answers. nextOpened reads each started intent as its data URI or, for a plain launch, its
 * package name. onlyAnAppFor turns on activity checking so that only the links a test registers
 * resolve.
 */
package wrappers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LinksOutTest {
    /**
     * This is the web store page prefix; tests append the package name to it.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    private AppActivity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowActivity = shadowOf(activity);
        // FileProvider keeps its roots across tests; each test has a new data folder.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    private String nextOpened() {
        Intent intent = shadowActivity.getNextStartedActivity();
        // A launch intent has no data, so its component's package identifies which app was opened.
        return intent.getData() != null ? intent.getData().toString() : intent.getComponent().getPackageName();
    }

    /** Only the apps that a test names answer links; this one answers the given link. */
    private void onlyAnAppFor(String link) {
        // With activity checking on, an intent that no registered activity resolves fails to
        // start. Only the link registered here can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    @Test
    public void linksOpenTheirApps() {
        RoE_AndroidUtils.rateApp();
        assertEquals("market://details?id=com.calririx.StrongBlade", nextOpened());
        RoE_AndroidUtils.goToAppPage();
        assertEquals("market://details?id=com.calririx.StrongBlade", nextOpened());
        RoE_AndroidUtils.openFacebook();
        // Facebook opens through its app scheme, while Instagram goes straight to its web page.
        assertEquals("fb://page/100000000000000", nextOpened());
        RoE_AndroidUtils.openInstagram();
        assertEquals("https://www.instagram.com/examplegamepage", nextOpened());
        RoE_AndroidUtils.openSpellmind();
        assertEquals("market://details?id=com.calririx.MagicMatch", nextOpened());

        // Once the sister game is installed with a launcher activity, openSpellmind starts that
        // app instead of its store page.
        PackageInfo sisterGame = new PackageInfo();
        sisterGame.packageName = "com.calririx.MagicMatch";
        shadowOf(activity.getPackageManager()).installPackage(sisterGame);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName main = new ComponentName("com.calririx.MagicMatch", "com.calririx.MagicMatch.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        RoE_AndroidUtils.openSpellmind();
        assertEquals("com.calririx.MagicMatch", nextOpened());
    }

    @Test
    public void withoutTheirAppsLinksOpenOnTheWeb() {
        // The three calls add up, so all three web links answer. The market: and fb: links find no
        // app and fall back to these pages.
        onlyAnAppFor(STORE_PAGE + "com.calririx.StrongBlade");
        onlyAnAppFor(STORE_PAGE + "com.calririx.MagicMatch");
        onlyAnAppFor("https://www.facebook.com/ExampleGamePage");

        RoE_AndroidUtils.rateApp();
        assertEquals(STORE_PAGE + "com.calririx.StrongBlade", nextOpened());
        RoE_AndroidUtils.goToAppPage();
        assertEquals(STORE_PAGE + "com.calririx.StrongBlade", nextOpened());
        RoE_AndroidUtils.openSpellmind();
        assertEquals(STORE_PAGE + "com.calririx.MagicMatch", nextOpened());
        RoE_AndroidUtils.openFacebook();
        assertEquals("https://www.facebook.com/ExampleGamePage", nextOpened());
    }

    @Test
    public void privacyAndTermsPagesFollowTheLocale() {
        // An empty or "en" locale gives the base page. Any other code appends "-" plus the code
        // and a trailing slash.
        RoE_AndroidUtils.openPrivacyURL("");
        assertEquals("https://studio.example/privacy-policy", nextOpened());
        RoE_AndroidUtils.openPrivacyURL("en");
        assertEquals("https://studio.example/privacy-policy", nextOpened());
        RoE_AndroidUtils.openPrivacyURL("de");
        assertEquals("https://studio.example/privacy-policy-de/", nextOpened());
        RoE_AndroidUtils.openTermsOfUseURL("en");
        assertEquals("https://studio.example/terms-of-service", nextOpened());
        RoE_AndroidUtils.openTermsOfUseURL("fr");
        assertEquals("https://studio.example/terms-of-service-fr/", nextOpened());
    }

    @Test
    public void feedbackMailCarriesTheMessageAsAReadableAttachment() throws Exception {
        RoE_AndroidUtils.sendFeedbackEmail("It froze on level 5");

        Intent chooser = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertArrayEquals(new String[] {"support@helpdesk.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject carries the version and the advertising id. The message itself travels as a
        // file attachment rather than as body text.
        assertEquals("Feedback on StrongBlade 3.9.6 android " + RoE_AndroidUtils.getGAID(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The read grant lets the chosen mail app open the content URI that FileProvider serves.
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content://com.calririx.StrongBlade/files/attachment", attachment.toString());
        // Reading the URI back through the content resolver shows that the provider maps it to the
        // written file.
        try (InputStream in = activity.getContentResolver().openInputStream(attachment)) {
            assertEquals("It froze on level 5", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void withoutAMailAppTheEngineShowsAnError() {
        // With activity checking on and no mail app registered, the chooser can't start. The error
        // then appears as an engine dialog once the main looper runs.
        shadowOf(activity.getApplication()).checkActivities(true);
        RoE_AndroidUtils.sendFeedbackEmail("It froze on level 5");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle());
        assertEquals("There are no email clients installed.", shadowOf(dialog).getMessage());
    }

    @Test
    public void copyToClipboardPutsTheText() {
        RoE_AndroidUtils.copyToClipboard("server-uid-17");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The text lands as the first item of the primary clip.
        assertEquals("server-uid-17", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

/*
 * Robolectric tests of Utils. formatUrl tags links for three hosts and sends other links through a
 * link base, and the colour helpers move HSL lightness. The tests also cover the hour-window
 * check, opening pages with an http prefix and a browser fallback, the contact email chooser, and
 * applying fonts down a view tree. The GlobalReferenceEngine statics set by a test are reset to
 * empty after it.
 */
package com.zenvivex.shopping.lite.allinone.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivex.shopping.lite.allinone.shop.utils.FontUtil;
import com.zenvivex.shopping.lite.allinone.shop.utils.GlobalReferenceEngine;
import com.zenvivex.shopping.lite.allinone.shop.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Built anew for each test, since JUnit creates a new instance per test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        // These are static fields, so they outlive a test unless they are reset here.
        GlobalReferenceEngine.flipkartAffiliateId = "";
        GlobalReferenceEngine.twoGudAffiliateId = "";
        GlobalReferenceEngine.amazonAffiliateId = "";
        GlobalReferenceEngine.cueLinksBaseUrl = "";
        GlobalReferenceEngine.contactEmail = "";
    }

    @Test
    public void formatUrlTagsEachHostAndSendsTaggedAndOtherLinksThroughTheLinkBase() {
        GlobalReferenceEngine.flipkartAffiliateId = "fk";
        GlobalReferenceEngine.twoGudAffiliateId = "tg";
        GlobalReferenceEngine.amazonAffiliateId = "amz";
        GlobalReferenceEngine.cueLinksBaseUrl = "https://links.example/?url=";
        String tail = "&subid=pk_externallink";

        // A tagged host's link without a query gets "?" plus its id parameter and the fixed
        // sub-id, and a link with a query gets them after "&".
        assertEquals("https://www.flipkart.com/p?affid=fk&affExtParam1=pk_externallink", Utils.formatUrl("https://www.flipkart.com/p"));
        assertEquals("https://www.flipkart.com/p?q=1&affid=fk&affExtParam1=pk_externallink", Utils.formatUrl("https://www.flipkart.com/p?q=1"));
        // A link that already carries the host's id parameter is not tagged again. It is
        // URL-encoded, sent through the link base and followed by the subid tail. Here ":", "?"
        // and "=" become %3A, %3F and %3D while the slashes stay.
        assertEquals("https://links.example/?url=https%3A//www.flipkart.com/p%3Faffid%3Dx" + tail, Utils.formatUrl("https://www.flipkart.com/p?affid=x"));
        assertEquals("https://www.2gud.com/p?affid=tg&affExtParam1=pk_externallink", Utils.formatUrl("https://www.2gud.com/p"));
        assertEquals("https://www.2gud.com/p?q=1&affid=tg&affExtParam1=pk_externallink", Utils.formatUrl("https://www.2gud.com/p?q=1"));
        assertEquals("https://links.example/?url=https%3A//www.2gud.com/p%3Faffid%3Dx" + tail, Utils.formatUrl("https://www.2gud.com/p?affid=x"));
        assertEquals("https://www.amazon.in/p?tag=amz&ascsubtag=pk_externallink", Utils.formatUrl("https://www.amazon.in/p"));
        assertEquals("https://www.amazon.in/p?q=1&tag=amz&ascsubtag=pk_externallink", Utils.formatUrl("https://www.amazon.in/p?q=1"));
        assertEquals("https://links.example/?url=https%3A//www.amazon.in/p%3Ftag%3Dx" + tail, Utils.formatUrl("https://www.amazon.in/p?tag=x"));
        // A host with no tag rule always goes through the link base.
        assertEquals("https://links.example/?url=https%3A//www.myntra.com/p" + tail, Utils.formatUrl("https://www.myntra.com/p"));
    }

    @Test
    public void darkenAndLightenMoveTheHslLightness() {
        float[] hsv = new float[3];
        // Darkening red by 20 moves its HSL lightness from 0.5 to 0.3. In HSV that is value 0.3 +
        // 0.3 = 0.6 with saturation 1.
        Color.colorToHSV(Utils.darkenColor(Color.RED, 20), hsv);
        assertArrayEquals(new float[]{0f, 1f, 0.6f}, hsv, 0.01f);
        // Lightening by 20 gives lightness 0.7, which is value 1 and saturation 2 × (1 − 0.7) =
        // 0.6.
        Color.colorToHSV(Utils.lightenColor(Color.RED, 20), hsv);
        assertArrayEquals(new float[]{0f, 0.6f, 1f}, hsv, 0.01f);
        // Lightness 0.5 + 0.6 goes past 1 and ends as white.
        assertEquals(Color.WHITE, Utils.lightenColor(Color.RED, 60));
        // Greys have no saturation: white and black keep it at zero instead of dividing by zero.
        assertEquals(Color.WHITE, Utils.lightenColor(Color.WHITE, 12));
        // Darkening white by 20 gives lightness 0.8, and 0.8 × 255 = 204 on each channel.
        assertEquals(Color.rgb(204, 204, 204), Utils.darkenColor(Color.WHITE, 20));
        assertEquals(Color.BLACK, Utils.darkenColor(Color.BLACK, 20));
    }

    @Test
    public void isHoursDiffHoldsOnlyForAPastTimeWithinTheRange() {
        long now = System.currentTimeMillis();
        // One hour ago is within 24 hours, while 25 hours ago, a future time and 0 are not.
        assertTrue(Utils.isHoursDiff(now - 60 * 60 * 1000L, 24));
        assertFalse(Utils.isHoursDiff(now - 25 * 60 * 60 * 1000L, 24));
        assertFalse(Utils.isHoursDiff(now + 60 * 60 * 1000L, 24));
        assertFalse(Utils.isHoursDiff(0, 24));
    }

    @Test
    public void openWebPageAddsHttpToABareAddressAndTheCustomFallbackUsesIt() {
        // An app that answers http and https VIEW intents lets the page starts below resolve.
        TestHost.installApp("org.example.browser", TestHost.browserFilter());

        Utils.openWebPage(activity, "www.myntra.com");
        assertEquals("http://www.myntra.com", shadowOf(activity).getNextStartedActivity().getDataString());
        Utils.openWebPage(activity, "https://www.myntra.com/");
        assertEquals("https://www.myntra.com/", shadowOf(activity).getNextStartedActivity().getDataString());

        // An empty address starts nothing.
        Utils.openBrowserTabWithCustomFallback(activity, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The browser has no Custom Tabs service, so the fallback opens the page.
        Utils.openBrowserTabWithCustomFallback(activity, "www.ajio.com");
        assertEquals("http://www.ajio.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactUsOpensAnEmailChooserOnlyWhenAnEmailAppIsInstalled() {
        GlobalReferenceEngine.contactEmail = "help@example.com";
        // With no app for mailto, nothing starts and the not-found toast is shown.
        Utils.contactUs(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Email client not found on your device!", ShadowToast.getTextOfLatestToast());

        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        // Once an app answers SENDTO for mailto, a chooser wraps the email intent. The
        // scheme-specific part of its data is the contact address.
        TestHost.installApp("org.example.mail", filter);
        Utils.contactUs(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("help@example.com", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
    }

    @Test
    public void applySetsTheChosenFontOnEveryTextViewBelow() {
        // The button sits in a nested layout, which shows that apply recurses and reaches TextView
        // subclasses.
        LinearLayout root = new LinearLayout(activity);
        LinearLayout inner = new LinearLayout(activity);
        TextView text = new TextView(activity);
        Button button = new Button(activity);
        root.addView(text);
        root.addView(inner);
        inner.addView(button);

        // Without a font name, apply sets the bold typeface.
        Utils.apply(activity, root);
        assertSame(FontUtil.getTypeface(activity, FontUtil.FontType.SOURCE_SANS_PRO_BOLD), text.getTypeface());
        assertSame(FontUtil.getTypeface(activity, FontUtil.FontType.SOURCE_SANS_PRO_BOLD), button.getTypeface());
        // The name "regular" selects the regular typeface for the same views.
        Utils.apply(activity, root, "regular");
        assertSame(FontUtil.getTypeface(activity, FontUtil.FontType.SOURCE_SANS_PRO_REGULAR), button.getTypeface());
    }
}

package com.project.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evtevia.view.util.IDCard;
import com.evtevia.view.util.MD5Util;
import com.project.purse.http.DESutil;
import com.project.purse.http.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on, where a fault would hide. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void wireCipherAndDigests() throws Exception {
        // openssl enc -des-cbc, key and IV the key's 8 bytes, of "hello=1"
        assertEquals("O5G7chsAunI=", DESutil.EncryptAsDoNet("hello=1", HttpRequest.keys));
        assertEquals("hello=1", DESutil.DecryptDoNet("O5G7chsAunI=", HttpRequest.keys));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5("abc"));
    }

    @Test
    public void idCardNumbers() {
        IDCard card = new IDCard();
        assertTrue(card.verify("11010519491231002X"));
        assertTrue(card.verify("11010519491231002x"));
        assertFalse(card.verify("110105194912310021"));   // check digit
        assertFalse(card.verify("110105194902300024"));   // 30 February
        assertFalse(card.verify("1101051949123100"));     // length
    }

    @Test
    public void anExitFinishesOnlyItsGroup() {
        Activity paying = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        BaseApplication.getInstance().addYlActivity(paying);
        BaseApplication.getInstance().addFKActivity(other);
        BaseApplication.getInstance().exitYlPay();
        assertTrue(paying.isFinishing());
        assertFalse(other.isFinishing());
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        BaseApplication.getInstance().addYlActivity(later);
        BaseApplication.getInstance().exitFK();
        assertTrue(other.isFinishing());
        assertFalse(later.isFinishing());
    }
}

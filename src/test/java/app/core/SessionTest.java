package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Test
    public void savedSessionIsKeptAsAccountAndWipeKeepsDeviceId() {
        Context ctx = RuntimeEnvironment.getApplication();
        String device = SecureWipeKt.getDeviceId(ctx);
        SecureWipeKt.saveSession(ctx, "sessionid=s1", "42", "s1", "c1", "UA/1");
        assertTrue(SecureWipeKt.isLoggedIn(ctx));
        assertEquals("42", SecureWipeKt.getUserId(ctx));
        assertEquals("c1", SecureWipeKt.getStringPref(ctx, "csrf"));
        AccountStore.sync(ctx);
        assertEquals(1, AccountStore.getAccounts(ctx).size());
        AccountInfo acc = AccountStore.getAccounts(ctx).get(0);
        assertEquals("ID 42", AccountStore.displayName(acc));

        SecureWipeKt.wipe(ctx);
        assertFalse(SecureWipeKt.isLoggedIn(ctx));
        assertEquals("", SecureWipeKt.getStringPref(ctx, "cookie"));
        assertEquals(device, SecureWipeKt.getDeviceId(ctx));

        AccountStore.setCurrent(ctx, acc);
        assertTrue(SecureWipeKt.isLoggedIn(ctx));
        assertEquals("UA/1", SecureWipeKt.getBrowserUserAgent(ctx));
        AccountStore.signOut(ctx);
        assertTrue(AccountStore.loadAccounts(ctx).isEmpty());
    }
}

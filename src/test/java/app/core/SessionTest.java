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
        String device = UserPrefsKt.getDeviceId(ctx);
        UserPrefsKt.saveSession(ctx, "sessionid=s1", "42", "s1", "c1", "UA/1");
        assertTrue(UserPrefsKt.isLoggedIn(ctx));
        assertEquals("42", UserPrefsKt.getUserId(ctx));
        assertEquals("c1", UserPrefsKt.getStringPref(ctx, "csrf"));
        AccountStore.sync(ctx);
        assertEquals(1, AccountStore.getAccounts(ctx).size());
        AccountInfo acc = AccountStore.getAccounts(ctx).get(0);
        assertEquals("ID 42", AccountStore.displayName(acc));

        UserPrefsKt.wipe(ctx);
        assertFalse(UserPrefsKt.isLoggedIn(ctx));
        assertEquals("", UserPrefsKt.getStringPref(ctx, "cookie"));
        assertEquals(device, UserPrefsKt.getDeviceId(ctx));

        AccountStore.setCurrent(ctx, acc);
        assertTrue(UserPrefsKt.isLoggedIn(ctx));
        assertEquals("UA/1", UserPrefsKt.getBrowserUserAgent(ctx));
        AccountStore.signOut(ctx);
        assertTrue(AccountStore.loadAccounts(ctx).isEmpty());
    }
}

/*
 * Drives the contacts account sync the way Android would, under Robolectric. Before each test,
 * setUp installs FakeContactsProvider and signs up a customer while the ServerStandIn rule is
 * active. The first test resolves the authenticator service, calls SyncAuthenticator.addAccount,
 * and runs the AuthenticatorActivity that the returned intent names. Other tests call sync(),
 * which binds SyncService and then runs SyncAdapter.onPerformSync directly. Home is also started,
 * to show it requests the account and mirrors contacts by itself. Results are read from the fake
 * provider's raw_contacts and data tables through column(). The mobile number passed to signUp is
 * also the account name, so the customer, the account and the mirrored rows must all use the same
 * number.
 */
package com.melberia.accountsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.baidu.exts.Location;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.FakeContactsProvider;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.ui.common.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** Contacts account sync: the account type's authenticator and the contacts sync adapter, as the system drives them. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAccountSyncTest {
    /**
     * TYPE is passed both as the account type and as the auth token type in addAccount, and it
     * also filters getAccountsByType.
     */
    private static final String TYPE = "com.melberia.vcaidan";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * phoneBook is replaced in setUp before each test, so its rows hold only what that test adds
     * plus what the adapter writes.
     */
    private FakeContactsProvider phoneBook;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() {
        // The provider must be installed before any sync, so that the adapter's writes land where
        // column() reads them.
        phoneBook = FakeContactsProvider.install();
        SignedInCustomer.signUp(app, "13900000001");
    }

    @Test
    public void addingTheAccountCreatesItWithContactsSyncOn() {
        // setPackage limits resolution to this app's own services, so the first match has to be
        // SyncService.
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA);
        assertEquals(SyncService.class.getName(), services.get(0).serviceInfo.name);
        // A non-null binder for the authenticator action shows that SyncService serves the account
        // manager as well as the sync adapter.
        assertNotNull(Robolectric.buildService(SyncService.class, bind).create().get().onBind(bind));

        AppUtil.getCachedProfile(app); // home has loaded the login before it asks for the account
        // The account manager asks the authenticator, then starts the activity it names.
        Bundle answer = new SyncAuthenticator(app).addAccount(null, TYPE, TYPE, null, null);
        // The bundle's KEY_INTENT is the launch intent. setup() drives the activity through
        // create, start and resume, and during that it adds the account and finishes with
        // RESULT_OK, as checked below.
        ActivityController<AuthenticatorActivity> login = Robolectric.buildActivity(AuthenticatorActivity.class,
                (Intent) answer.getParcelable(AccountManager.KEY_INTENT)).setup();

        // Exactly one account is expected, named by the signed-up mobile, with automatic sync
        // turned on for the contacts authority.
        Account[] accounts = AccountManager.get(app).getAccountsByType(TYPE);
        assertEquals(1, accounts.length);
        assertEquals("13900000001", accounts[0].name);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], ContactsContract.AUTHORITY));
        assertTrue(login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
    }

    @Test
    public void syncMirrorsPhoneContactsAsRawContactsOfTheAccount() {
        // The phone contact ids 5 and 6 are expected back as the sourceid of each mirrored raw
        // contact.
        phoneBook.addPhoneContact(5, "老王", "13900000002");
        phoneBook.addPhoneContact(6, "小李", "13900000003");

        sync();

        // Each raw contact is flattened to "sourceid account_name", for example "5 13900000001".
        // The order follows the provider's row order.
        assertEquals(List.of("5 13900000001", "6 13900000001"), column("raw_contacts", "sourceid", "account_name", null));
        // On rows of the name mimetype, the contact's name is read from data2.
        assertEquals(List.of("老王", "小李"), column("data", "data2", null, "mimetype='vnd.android.cursor.item/name'"));
        // On rows of the app's own profile mimetype, the phone number is read from data1.
        assertEquals(List.of("13900000002", "13900000003"),
                column("data", "data1", null, "mimetype='vnd.android.cursor.item/com.melberia.profile'"));
    }

    @Test
    public void laterSyncRenamesTheMirroredContactAndFollowsItsNumber() {
        phoneBook.addPhoneContact(5, "老王", "13900000002");
        sync();
        // The same id 5 with a new name and number stands for an edit of that phone contact
        // between syncs.
        phoneBook.addPhoneContact(5, "王师傅", "13900000009");

        sync();

        // Still only one raw contact for id 5, so the second sync updated the existing row instead
        // of inserting a duplicate.
        assertEquals(List.of("5 13900000001"), column("raw_contacts", "sourceid", "account_name", null));
        assertEquals(List.of("王师傅"), column("data", "data2", null, "mimetype='vnd.android.cursor.item/name'"));
        assertEquals(List.of("13900000009"),
                column("data", "data1", null, "mimetype='vnd.android.cursor.item/com.melberia.profile'"));
    }

    @Test
    public void homeAsksForTheAccountAndMirrorsContactsOnceItIsAdded() {
        phoneBook.addPhoneContact(5, "老王", "13900000002");
        Location.isInit = false; // set up once per process; each Robolectric test has a new application
        // onCreate runs again so that the application initialises afresh now that the flag is
        // reset.
        RuntimeEnvironment.getApplication().onCreate();
        // Home starts and asks for the account. It goes on to mirror contacts only after the
        // account manager reports the account below.
        Robolectric.buildActivity(MainActivity.class).setup();

        // The account manager answers home's addAccount once the account exists.
        shadowOf(AccountManager.get(app)).addAccount(new Account("13900000001", TYPE));
        // The mirroring happens asynchronously, so await polls until the first raw contact
        // appears.
        SignedInCustomer.await(() -> !column("raw_contacts", "sourceid", "account_name", null).isEmpty());

        assertEquals(List.of("5 13900000001"), column("raw_contacts", "sourceid", "account_name", null));
    }

    /** What the system does on a contacts sync of the account: bind SyncService, run the adapter. */
    private void sync() {
        // This is the action under which the system binds a sync adapter service.
        Intent bind = new Intent("android.content.SyncAdapter");
        assertNotNull(Robolectric.buildService(SyncService.class, bind).create().get().onBind(bind));
        // The call uses empty extras, a null provider client and a fresh SyncResult. The account
        // name matches the signed-up mobile.
        new SyncAdapter(app).onPerformSync(new Account("13900000001", TYPE), new Bundle(), ContactsContract.AUTHORITY,
                null, new SyncResult());
    }

    /**
     * Returns one string per row of table that matches where (null means all rows). When second is
     * non-null, its value is appended after a space.
     */
    private List<String> column(String table, String name, String second, String where) {
        List<String> values = new ArrayList<>();
        // try-with-resources closes the cursor even if a column lookup throws.
        try (Cursor c = phoneBook.rows(table, where)) {
            while (c.moveToNext())
                values.add(c.getString(c.getColumnIndex(name)) + (second == null ? "" : " " + c.getString(c.getColumnIndex(second))));
        }
        return values;
    }
}

/*
 * Robolectric tests for Updater's choice of update method and its self-update download flow. The
 * installed version code is set to 5, and a download from another source is enqueued first, so it
 * takes the first id. Each test initialises Updater with an UpdateSetting whose ICheckUpdate
 * returns the given remote values and whose IUpdater records which method was called. complete
 * plays the download service, and the next started activity is then checked for the installer
 * intent.
 */
package com.syrinor.appstore.utils.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {

    private static final String UPDATE_URL = "http://localhost/appstore.apk";

    private Application app;
    private ShadowDownloadManager downloads;
    private long otherDownload;
    private final List<String> calls = new ArrayList<>();

    /** The app's IUpdater: records which method Updater calls. */
    private final IUpdater appUpdater = new IUpdater() {
        @Override public void update() { calls.add("update"); }
        @Override public void forciblyUpdate() { calls.add("forcibly"); }
        @Override public void silentUpdate() { calls.add("silent"); }
        @Override public void noUpdate() { calls.add("none"); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Version 5 is the local side of every comparison: remote 6 is newer, remote 5 is not.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 5;
        DownloadManager downloadManager = app.getSystemService(DownloadManager.class);
        downloads = shadowOf(downloadManager);
        // another app's download; it also takes id 0, which the shadow gives first and a device never
        otherDownload = downloadManager.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/other.apk"))
                .setDestinationInExternalFilesDir(app, null, "other.apk"));
    }

    private Updater init(final boolean forcibly, final int remoteVersion, final String packageName) {
        // Every call runs init again with a fresh UpdateSetting, so one test can switch the remote
        // values between update calls.
        Updater updater = Updater.getInstance();
        updater.init(app, new UpdateSetting(new ICheckUpdate() {
            @Override public boolean isForciblyUpdate() { return forcibly; }
            @Override public int updateVC() { return remoteVersion; }
            @Override public String updatePN() { return packageName; }
            @Override public String updateURL() { return UPDATE_URL; }
        }, appUpdater));
        return updater;
    }

    @Test
    public void updateCallsTheOneMethodThatTheRemoteVersionCallsFor() {
        String own = app.getPackageName();
        init(false, 6, own).update(true);
        init(false, 6, own).update(false);
        init(true, 6, own).update(true);
        init(false, 5, own).update(false);
        init(false, 6, "com.other.app").update(false);
        init(false, 6, "").update(false);
        // In order, remote 6 with true gives silent, with false gives update, and with forcibly
        // set gives forcibly; remote 5 gives none; another package gives none; an empty package
        // name still gives update.
        assertEquals(Arrays.asList("silent", "update", "forcibly", "none", "none", "update"), calls);
    }

    /** Plays the download service: writes the download's file, sets its status, sends the completion; gives the file. */
    private File complete(long id, int status) throws IOException {
        // Creates the file at the request's destination so that the finished download resolves to
        // an existing file.
        File apk = new File(shadowOf(downloads.getRequest(id)).getDestination().getPath());
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[2048]);
        }
        shadowOf(downloads.getRequest(id)).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The receiver runs on the main looper, so idling it delivers the broadcast before the
        // test looks for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
        return apk;
    }

    private long enqueuedId(Updater updater) {
        // Takes the id from the first row of Updater's current-download cursor.
        Cursor task = updater.getCurrentDownTask();
        assertTrue(task.moveToFirst());
        return task.getLong(task.getColumnIndex(DownloadManager.COLUMN_ID));
    }

    private void assertInstallerStartedOn(File apk) {
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void updateSelfDownloadsAndInstallsThenInstallsTheSameVersionAtOnce() throws IOException {
        Updater updater = init(false, 6, app.getPackageName());
        // The first call returns false because nothing is downloaded yet, and it enqueues a
        // download of UPDATE_URL.
        assertFalse(updater.updateSelf(true));
        long id = enqueuedId(updater);
        assertEquals(Uri.parse(UPDATE_URL), shadowOf(downloads.getRequest(id)).getUri());

        File apk = complete(id, DownloadManager.STATUS_SUCCESSFUL);
        assertInstallerStartedOn(apk);

        // The second call returns true and installs the same file; a count of 2 is the other
        // download plus the single update download, so no second download was enqueued.
        assertTrue(updater.updateSelf(true));
        assertEquals(2, downloads.getRequestCount());
        assertInstallerStartedOn(apk);
    }

    @Test
    public void anotherOrAFailedDownloadStartsNothing() throws IOException {
        Updater updater = init(false, 6, app.getPackageName());
        // Neither this call, made before any download, nor the completions below may start an
        // activity.
        updater.installUpdateApk();
        updater.updateSelf(false);
        long id = enqueuedId(updater);

        // The other download's id differs from the stored one and the update download fails, so
        // the receiver returns early both times.
        complete(otherDownload, DownloadManager.STATUS_SUCCESSFUL);
        complete(id, DownloadManager.STATUS_FAILED);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

/*
 * Checks that MPermission routes a permission result to the Host method annotated with the same
 * request code and outcome. Host records each callback in calls, so the order of results can be
 * compared afterwards. A denial goes to the denied method while the rationale flag is set, and to
 * the never-ask-again method once it is cleared. A permission already granted calls the granted
 * method of its code without a system request.
 */
package com.melrovel.library.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.melrovel.library.permission.annotation.OnMPermissionDenied;
import com.melrovel.library.permission.annotation.OnMPermissionGranted;
import com.melrovel.library.permission.annotation.OnMPermissionNeverAskAgain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MPermissionTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    public static class Host extends Activity {
        final List<String> calls = new ArrayList<>();

        @OnMPermissionGranted(5)
        public void granted() {
            calls.add("granted");
        }

        @OnMPermissionDenied(5)
        public void denied() {
            calls.add("denied");
        }

        @OnMPermissionNeverAskAgain(5)
        public void neverAsk() {
            calls.add("never");
        }

        @OnMPermissionGranted(6)
        public void otherCode() {
            calls.add("other");
        }
    }

    @Test
    public void resultGoesToTheMethodOfItsCodeAndOutcome() {
        Host host = Robolectric.setupActivity(Host.class);

        MPermission.with(host).setRequestCode(5).permissions(CAMERA).request();
        // The request reaches the system with the code given to the builder.
        assertEquals(5, shadowOf(host).getLastRequestedPermission().requestCode);

        MPermission.onRequestPermissionsResult(host, 5, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        // With the rationale flag true, the next denial counts as an ordinary denial.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MPermission.onRequestPermissionsResult(host, 5, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        // With the flag cleared, the same denial is reported as never ask again.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        MPermission.onRequestPermissionsResult(host, 5, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("granted", "denied", "never"), host.calls);
    }

    @Test
    public void alreadyGrantedCallsGrantedWithoutAsking() {
        Host host = Robolectric.setupActivity(Host.class);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        MPermission.with(host).setRequestCode(6).permissions(CAMERA).request();

        // Only the code-6 method runs, so the code-5 methods are not called for another code.
        assertEquals(Arrays.asList("other"), host.calls);
        assertEquals(null, shadowOf(host).getLastRequestedPermission());
    }
}

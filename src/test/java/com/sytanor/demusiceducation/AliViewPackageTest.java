/*
 * Checks the package through a ReactHost: the manager names in creation order, and that the
 * package gives no native modules. try-with-resources closes the host's static mocks when the test
 * ends.
 */
package com.sytanor.demusiceducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The package gives React Native the three view managers and no native module. */
@RunWith(RobolectricTestRunner.class)
public class AliViewPackageTest {
    @Test
    public void packageGivesTheThreeManagers() {
        try (ReactHost host = new ReactHost()) {
            AliViewPackage reactPackage = new AliViewPackage();
            List<String> names = new ArrayList<>();
            for (ViewManager manager : reactPackage.createViewManagers(host.appContext)) {
                names.add(manager.getName());
            }
            // The names are compared as a list, so their order counts.
            assertEquals(Arrays.asList("AliCameraRendenView", "AliCameraRemoteView", "AliLiveView"), names);
            assertTrue(reactPackage.createNativeModules(host.appContext).isEmpty());
        }
    }
}

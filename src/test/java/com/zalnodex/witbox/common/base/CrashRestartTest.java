/*
 * Calls the app's default uncaught-exception handler directly and checks its two effects. The
 * crash text must land in WitBox.log under the logs directory. The top screen must then finish and
 * be replaced by a fresh ErrorCodeActivity, while the screen below it stays open.
 */
package com.zalnodex.witbox.common.base;

import android.content.Intent;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.common.util.FileUtils;
import com.zalnodex.witbox.ui.common.activity.ErrorCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashRestartTest {

    @Test
    public void crashIsLoggedAndTopScreenRestarts() throws Exception {
        Host.freshProcess();
        // Two screens are started so the top one can be told from an older one; only the later one
        // may finish.
        ErrorCodeActivity older = Host.start(ErrorCodeActivity.class, new Intent());
        ErrorCodeActivity top = Host.start(ErrorCodeActivity.class, new Intent());

        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        File log = new File(FileUtils.getLogsDir(RuntimeEnvironment.getApplication()), "WitBox.log");
        String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("boom"));
        // The exception is created inside this package, so this checks that its stack frames were
        // written, not only its message.
        assertTrue(written.contains("com.zalnodex.witbox"));

        Intent restart = Host.nextStarted();
        assertTrue(top.isFinishing());
        assertFalse(older.isFinishing());
        assertEquals(ErrorCodeActivity.class.getName(), restart.getComponent().getClassName());
    }
}

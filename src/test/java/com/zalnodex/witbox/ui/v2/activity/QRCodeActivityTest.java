/*
 * Robolectric tests of the scanner screen. Each test signs in against a fresh backend and starts
 * QRCodeActivity. It feeds the scanner codes by pushing a preview frame through the shadow camera,
 * then checks which screen the decoded code leads to. show builds that frame from a QR code,
 * camera reaches the view's Camera by reflection, and the flashlight test reads that same camera's
 * parameters. Outcomes depend on backend and app state: whether a running order exists at the
 * cabin, and whether the user is marked authenticated.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.enums.OrderAction;

import library.qrcode.core.QRCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    /**
     * Application context, used to set the authenticated flag through AppPrefs.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInBackend backend;
    private QRCodeActivity scanner;

    @Before
    public void setUp() {
        Host.freshProcess();
        backend = Host.freshBackend();
        Host.signIn("13800138000");
        scanner = Host.start(QRCodeActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reads the private camera field of the qrcode_zxing view; it is only usable after setUp has
     * started the scanner.
     */
    private Camera camera() {
        return ReflectionHelpers.getField(scanner.findViewById(R.id.qrcode_zxing), "camera");
    }

    /**
     * Shows the code to the camera: one preview frame (NV21) of it.
     */
    static void show(Camera camera, String text) throws Exception {
        // The code is drawn at the camera's own preview size so the frame matches the buffer the
        // scanner expects; for a 640x480 preview the frame is 640 * 480 * 3 / 2 = 460,800 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // In NV21 the trailing half-size chroma part set to 128 means no colour. Only the first
        // width * height luma bytes are then written: 0 for dark modules and 255 for light ones.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the scanner registered on this camera.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void boxCodeWithoutRunningOrderOpensTheHireScreen() throws Exception {
        // With no order at C001, a box code leads to the hire screen for that cabin with
        // CREATE_OPEN, and the scanner finishes itself.
        show(camera(), "witbox:box:C001");
        Intent hire = Host.nextStarted();
        assertEquals(UserHireLockActivity.class.getName(), hire.getComponent().getClassName());
        assertEquals("C001", hire.getStringExtra("KEY_ID"));
        assertEquals(OrderAction.CREATE_OPEN.value(), hire.getIntExtra("KEY_ORDER_ACTION", 0));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void runningOrderAtTheCabinOpensItsOrders() throws Exception {
        // With a running order at C001 the same code leads to the result screen, flagged as
        // usable.
        String orderId = Host.runningOrder("C001", "P11");
        show(camera(), "witbox:box:C001");
        Intent result = Host.nextStarted();
        assertEquals(QRCodeResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("KEY_USABLE_STATE", false));
    }

    @Test
    public void unknownCodeShowsTheServerMessageAndScansOn() throws Exception {
        // An unrecognised code only shows the server's message while scanning continues, as the
        // second frame is still decoded; the user is not authenticated, so the depot code goes to
        // UserAuthActivity.
        show(camera(), "hello");
        Host.waitUntil(() -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast()));
        show(camera(), "witbox:depot:C201:L1");
        Intent auth = Host.nextStarted();
        assertEquals(UserAuthActivity.class.getName(), auth.getComponent().getClassName());
    }

    @Test
    public void depotCodeOpensTheDepotHire() throws Exception {
        // Once authenticated, the depot code reaches the depot hire screen. The sub-id joins cabin
        // and lattice with a hyphen, and the style S6 does not appear in the scanned text at all.
        AppPrefs.setAuthenticated(context, true);
        show(camera(), "witbox:depot:C201:L1");
        Intent depot = Host.nextStarted();
        assertEquals(UserHireDepotLockActivity.class.getName(), depot.getComponent().getClassName());
        assertEquals("C201-L1", depot.getStringExtra("KEY_SUB_ID"));
        assertEquals("S6", depot.getStringExtra("KEY_STYLE_ID"));
    }

    @Test
    public void flashlightButtonSwitchesTheTorch() {
        // Each tap switches the camera's flash mode and swaps the icon; the second tap returns
        // both to off.
        ImageView button = scanner.findViewById(R.id.qrcode_flashlight);
        Host.click(button);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flashlight_open, shadowOf(button.getDrawable()).getCreatedFromResId());
        Host.click(button);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flashlight_close, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}

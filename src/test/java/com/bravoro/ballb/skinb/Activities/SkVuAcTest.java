/*
 * Drives SkVuAc under Robolectric and checks it through its fields. Each test gets a new activity,
 * opened on the asset texture skins/texture/2.png at list position 1. The tests check that the
 * run, speed and rotate toggles change the renderer's PlayerModel and each layout's background
 * color, and that dragging turns the model. They also cover the zoom and background dialogs, and
 * the install flow, which zips a pack into the external files folder, opens it through
 * FileProvider and deletes it. Main-looper time moves on only when a test calls idle or idleFor,
 * so timed work such as auto-rotation is stepped by hand.
 */
package com.bravoro.ballb.skinb.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoro.ballb.skinb.R;
import com.bravoro.ballb.skinb.RenderSkins.SurfaceViewGL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import render.PlayerModel;
import render.SkinRenderer;

@RunWith(RobolectricTestRunner.class)
public class SkVuAcTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive the activity through pause, stop and destroy after setup.
     */
    private ActivityController<SkVuAc> controller;
    private SkVuAc viewer;

    @Before
    public void openSecondSkin() {
        // FileProvider keeps its roots across tests, while each test gets a new files folder.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Position 1 is expected to show as "Skin 2", to name the pack file "1.mcpack" and to give
        // the manifest name "skinPack 2".
        Intent intent = new Intent(app, SkVuAc.class)
                .putExtra(SkVuAc.EXTRA_TEXTURE_KEY, "skins/texture/2.png")
                .putExtra(SkVuAc.EXTRA_POSITION_KEY, 1);
        // setup() runs the activity through create, start and resume until it is visible, so the
        // views and the renderer exist before any test body runs.
        controller = Robolectric.buildActivity(SkVuAc.class, intent).setup();
        viewer = controller.get();
    }

    /**
     * A model at rest gives angle 0 for every part, so a nonzero right-arm angle at time value 200
     * means the model is animating.
     */
    private static boolean swinging(SkinRenderer renderer) {
        return renderer.model.angle(PlayerModel.RIGHT_ARM, 200) != 0;
    }

    /**
     * Throws ClassCastException, and so fails the test, if the layout's background is not a plain
     * ColorDrawable.
     */
    private int color(View layout) {
        return ((ColorDrawable) layout.getBackground()).getColor();
    }

    /**
     * Sends a DOWN at (10, 10) and a MOVE of dx pixels to the right, with no UP. Returns whether
     * the view took the DOWN.
     */
    private boolean drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        boolean down = view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        return down;
    }

    @Test
    public void runSpeedAndRotateToggleTheModelAndTheirStyles() {
        int on = app.getColor(R.color.color_bar);
        int off = app.getColor(R.color.color_controller_background);
        assertEquals("Skin 2", viewer.counterText.getText().toString());
        assertFalse(swinging(viewer.renderer));

        viewer.runLayout.performClick();
        assertTrue(swinging(viewer.renderer));
        assertEquals(on, color(viewer.runLayout));
        // Recorded at time value 50 so the fast swing can later be compared with it at the same
        // moment.
        float runAngle = viewer.renderer.model.angle(PlayerModel.RIGHT_ARM, 50);

        // Speed and run exclude each other: turning speed on switches run off and gives the run
        // layout its off color again.
        viewer.speedLayout.performClick();
        assertTrue(viewer.fastMode);
        assertFalse(viewer.running);
        assertEquals(off, color(viewer.runLayout));
        assertEquals(on, color(viewer.speedLayout));
        // At the same time value the fast swing reaches a larger angle. For example, a run angle
        // of 10 must become more than 10 in size.
        assertTrue(Math.abs(viewer.renderer.model.angle(PlayerModel.RIGHT_ARM, 50)) > Math.abs(runAngle));
        // A second speed click stops the animation altogether; it does not fall back to the normal
        // run.
        viewer.speedLayout.performClick();
        assertFalse(swinging(viewer.renderer));
        assertEquals(off, color(viewer.speedLayout));

        float density = app.getResources().getDisplayMetrics().density;
        int before = viewer.renderer.getRotation();
        // 30 * density is 30 dp in pixels, and the viewer must turn the model by exactly 30. At
        // density 2 the drag is 60 px and the rotation still grows by 30.
        drag(viewer.glView, 30 * density);
        assertEquals(before + 30, viewer.renderer.getRotation());

        viewer.rotateLayout.performClick();
        assertEquals(app.getColor(R.color.color_skins_rotate_on), color(viewer.rotateLayout));
        // 90 ms of looper time lets the repeating rotate task run, so the rotation must move by
        // itself. While rotate is on, drags are ignored.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(90));
        int turned = viewer.renderer.getRotation();
        assertNotEquals(before + 30, turned);
        drag(viewer.glView, 30 * density);
        assertEquals(turned, viewer.renderer.getRotation());

        viewer.rotateLayout.performClick();
        assertEquals(off, color(viewer.rotateLayout));
        // Once rotate is off, more looper time leaves the angle where it stopped, and drags turn
        // the model again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(90));
        assertEquals(turned, viewer.renderer.getRotation());
        drag(viewer.glView, 30 * density);
        assertEquals(turned + 30, viewer.renderer.getRotation());

        // Closing the screen while it turns ends the rotation loop.
        viewer.rotateLayout.performClick();
        controller.pause().stop().destroy();
        // Destroying the activity while it rotates must remove rotateTask from the handler, or the
        // task would keep reposting itself after the screen is gone.
        assertFalse(viewer.handler.hasCallbacks(viewer.rotateTask));
    }

    @Test
    public void zoomOpensItsOwnAnimatedRendererAndCloses() {
        // The zoom dialog has its own SurfaceViewGL. Its renderer is private, so the test reads it
        // by reflection. It animates while the main renderer stays at rest.
        viewer.findViewById(R.id.zoom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SurfaceViewGL zoomView = dialog.findViewById(R.id.surfaceZoom);
        SkinRenderer zoomRenderer = ReflectionHelpers.getField(zoomView, "renderer");
        assertNotEquals(viewer.renderer, zoomRenderer);
        assertTrue(swinging(zoomRenderer));
        assertFalse(swinging(viewer.renderer));
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Opens the background chooser and clicks a row. The idle lets the dialog's list lay out
     * first, because findViewHolderForAdapterPosition gives null for a row that has no bound
     * holder. Returns the dialog so the caller can check that it closed.
     */
    private Dialog pickBackground(int row) {
        viewer.findViewById(R.id.background).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerview_bg);
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return dialog;
    }

    @Test
    public void backgroundShowsTheChosenImageOrNone() {
        // Row 1 picks an image: the dialog closes and the image shows. Row 0 means no image and
        // makes it INVISIBLE, not GONE.
        Dialog dialog = pickBackground(1);
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, viewer.backgroundImage.getVisibility());
        pickBackground(0);
        assertEquals(View.INVISIBLE, viewer.backgroundImage.getVisibility());
        // Closing the chooser without picking a row only dismisses it.
        viewer.findViewById(R.id.background).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void installBuildsThePackThenLaunchAndDeleteIt() throws Exception {
        // The pack is named after the position. The working folder "1" must be gone once the zip
        // is written, and the action buttons replace the install card.
        viewer.installCard.performClick();
        File pack = new File(app.getExternalFilesDir(null), "1.mcpack");
        assertTrue(pack.exists());
        assertFalse(new File(app.getExternalFilesDir(null), "1").exists());
        assertEquals(View.VISIBLE, viewer.actionLayout.getVisibility());
        assertEquals(View.GONE, viewer.installCard.getVisibility());
        // Builds the default locale's language and country code. For example, en and US give the
        // entry texts/en_US.lang.
        String lang = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        Set<String> entries = new TreeSet<>();
        try (ZipFile zip = new ZipFile(pack)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) entries.add(entry.getName());
            String manifest = new String(zip.getInputStream(zip.getEntry("manifest.json")).readAllBytes());
            assertTrue(manifest.contains("\"name\": \"skinPack 2\""));
        }
        // The pack must hold exactly these five entries, with nothing left over from building it.
        assertEquals(new TreeSet<>(java.util.Arrays.asList("manifest.json", "skin_0.png", "skins.json",
                "texts/" + lang + ".lang", "texts/languages.json")), entries);

        // Without the game, launch offers its store page.
        viewer.launchButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without the game installed, the dialog's install button opens the game's store page and
        // closes the dialog. Its exit button only closes it.
        dialog.findViewById(R.id.install_minecraft).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.mojang.minecraftpe", shadowOf(app).getNextStartedActivity().getDataString());
        viewer.launchButton.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());

        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        // Registering the package in the shadow package manager makes the viewer take the launch
        // path instead of the store dialog.
        shadowOf(app.getPackageManager()).installPackage(game);
        viewer.launchButton.performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, launch.getAction());
        assertEquals("com.mojang.minecraftpe", launch.getPackage());
        // The URI is the FileProvider authority plus the packs root, and the game opens it with an
        // ACTION_VIEW intent. The read grant flag lets that other package open the content URI.
        assertEquals("content://com.bravoro.ballb.skinb.FileProvider/packs/1.mcpack", launch.getDataString());
        assertTrue((launch.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        viewer.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertFalse(pack.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, viewer.installCard.getVisibility());
        // Calling deleteSkinPack again, once the file is gone, must report failure rather than
        // throw.
        viewer.deleteSkinPack();
        assertEquals("Delete failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installTakesATextureFileAsWellAsAnAsset() throws Exception {
        // The texture is copied into the files folder, so the extra is a file path and not an
        // asset path.
        File texture = new File(app.getFilesDir(), "skin.png");
        try (InputStream in = app.getAssets().open("skins/texture/3.png")) {
            Files.copy(in, texture.toPath());
        }
        Intent intent = new Intent(app, SkVuAc.class)
                .putExtra(SkVuAc.EXTRA_TEXTURE_KEY, texture.getPath())
                .putExtra(SkVuAc.EXTRA_POSITION_KEY, 2);
        SkVuAc fromFile = Robolectric.buildActivity(SkVuAc.class, intent).setup().get();
        fromFile.installCard.performClick();
        // Position 2 gives "2.mcpack". skin_0.png must match the source file byte for byte, so the
        // texture goes into the pack unchanged.
        try (ZipFile zip = new ZipFile(new File(app.getExternalFilesDir(null), "2.mcpack"))) {
            assertArrayEquals(Files.readAllBytes(texture.toPath()),
                    zip.getInputStream(zip.getEntry("skin_0.png")).readAllBytes());
        }
        assertEquals(View.VISIBLE, fromFile.actionLayout.getVisibility());
    }
}

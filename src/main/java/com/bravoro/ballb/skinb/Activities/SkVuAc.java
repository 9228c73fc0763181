/*
 * Shows one skin on a GL surface and lets the user run it, speed it up, spin it, zoom it and pick
 * a background. It also turns the skin texture into a zipped .mcpack in the app's external files
 * directory, which the game can import. onCreate reads the skin index and texture path from the
 * intent, builds the renderer through setupGlView, and then shows either the install card or the
 * launch/delete row, depending on whether <index>.mcpack exists. Installing copies the texture to
 * skin_0.png in a folder named by the index, writes manifest.json, skins.json and the texts files
 * beside it, zips that folder into the pack and deletes the folder. The flags running, fastMode
 * and rotating hold the control state that the toggle methods share, and the handler drives
 * rotateTask while rotating is on.
 */
package com.bravoro.ballb.skinb.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.BackgroundAdapter;

import ads.AdManager;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bravoro.ballb.skinb.R;
import com.bravoro.ballb.skinb.RenderSkins.SurfaceViewGL;

import com.bumptech.glide.load.DecodeFormat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import render.SkinRenderer;

import utils.AppLinks;

public class SkVuAc extends BaseActivity {

    public AdManager adManager;
    public TextView counterText;
    public SurfaceViewGL glView;
    public LinearLayout runLayout, speedLayout, rotateLayout, actionLayout;
    public TextView runText, speedText, rotateText;
    public ImageView backgroundImage;
    public ImageView runIcon,speedIcon,rotateIcon;
    public SkinRenderer renderer;

    public CardView installCard;
    public RelativeLayout launchButton,deleteButton;

    /**
     * Zero-based position from the intent. It names the pack folder and the .mcpack file, and plus
     * one it gives the displayed number and the names inside the pack.
     */
    public int skinIndex;

    public String texturePath;
    public static final String EXTRA_POSITION_KEY = "EXTRA_POSITION_SKIN";
    public static final String EXTRA_TEXTURE_KEY = "EXTRA_TEXTURE_SKIN";
    /**
     * Created while the activity is constructed on the main thread, so rotateTask runs on the main
     * thread.
     */
    public final Handler handler = new Handler();
    /**
     * Spin angle in degrees. Only rotateTask changes it, and it starts advancing from -30.
     */
    public float rotation = -30;
    /**
     * running and fastMode are kept mutually exclusive by toggleRun and toggleSpeed. rotating is
     * independent of both.
     */
    public boolean rotating = false;
    public boolean running = false;
    public boolean fastMode = false;

    /**
     * Each tick adds half a degree and reposts itself after 9 ms, so a full turn takes 720 ticks,
     * about 6.5 s plus scheduling delay. From -30 the angle reaches exactly 360 after 780 ticks,
     * since 0.5 steps are exact in float, and then wraps to 0. The int cast truncates toward zero,
     * so 12.5 is sent as 12 and -29.5 as -29.
     */
    public final Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            rotation += 0.5;
            if (rotation == 360) rotation = 0;
            renderer.setRotation((int) rotation);
            // The task keeps itself alive; only the removeCallbacks in stopRotation ends the loop.
            handler.postDelayed(rotateTask, 9);
        }
    };

    /**
     * Deletes the pack, closes the dialog and then shows an ad. All of this is skipped once the
     * activity is finishing.
     */
    private void confirmDelete(AlertDialog dialog, View v) {
        if (!isFinishing()) {
            deleteSkinPack();
            dialog.cancel();
            adManager.showAd(null, false);
        }
    }
    private void cancelDelete(AlertDialog dialog,View v)
    {
        if (!isFinishing()) {
            dialog.cancel();
        }
    }
    /**
     * Closes the dialog and opens the store page for the game's package so the user can install
     * it.
     */
    private void openMinecraftInstall(AlertDialog dialog,View v)
    {
        if (!isFinishing()) {
            dialog.cancel();
            AppLinks.openStorePage(getApplicationContext(), AppLinks.GAME_PACKAGE);
        }
    }
    private void dismissInstallDialog(AlertDialog dialog,View v)
    {
        if (!isFinishing()) {
            dialog.cancel();
        }
    }
    // Copies the skin texture into the pack folder, writes the pack files and zips them into an .mcpack
    public final void installSkinPack() {
        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream in = null;
        OutputStream out = null;
        boolean copied = false;
        try {
            // Like loadBitmap, the texture is tried as an asset first, then as a file.
            try {
                in = assetManager.open(texturePath);
            } catch (IOException e) {
                in = new FileInputStream(texturePath);
            }
            // The destination is skin_0.png in the index folder, which is the same file name that
            // skins.json declares as the texture.
            out = new FileOutputStream(getSkinFile("skin_0.png").getAbsolutePath());
            // Copies in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Names use the one-based number, so index 0 gives pack name "skinPack 1" and skin
            // name "skin 1". copied depends only on the texture copy, because writePackFiles
            // handles its own write errors.
            writePackFiles("skinPack " + getSkinNumber(), "pack " + getSkinNumber() + " by jamie", "skin " + getSkinNumber());
            copied = true;
        } catch (IOException e) {
        } finally {
            // Whichever streams were opened are closed. Zipping happens only when the copy and the
            // pack files completed, and the launch buttons only when the zip left a pack.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
                if (copied) {
                    zipSkinPack(skinIndex);
                    if (getPackFile().exists()) showLaunchButtons();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The second argument reaches writeSkinsJson as its packName, so the description string
     * becomes the serialize and localization names in skins.json. The first argument only reaches
     * the manifest header.
     */
    public final void writePackFiles(String packName, String description, String skinName) {
        writeManifest(packName);
        writeSkinsJson(description, skinName);
    }
    /**
     * Each call generates two fresh random UUIDs, one for the header and one for the skin_pack
     * module, so reinstalling the same skin gives a pack with new identifiers. packName is
     * inserted without escaping, so it must not contain quotes or backslashes.
     */
    public final String buildManifestJson(String packName) {
        return "{\n" +
                "\"header\": {\n" +
                "\"name\": \"" + packName + "\",\n" +
                "\"version\": [1, 0, 0],\n" +
                "\"uuid\": \"" + UUID.randomUUID().toString() + "\"\n" +
                "},\n" +
                "\"modules\": [\n" +
                " {\n" +
                "\"version\": [1, 0, 0],\n" +
                "\"type\": \"skin_pack\",\n" +
                "\"uuid\": \"" + UUID.randomUUID().toString() + "\"\n" +
                "}\n" +
                "],\n" +
                "\"format_version\": 1\n" +
                "}";
    }
    /**
     * Resolves <external files dir>/<skinIndex>.mcpack. onCreate, installSkinPack, launchGame and
     * deleteSkinPack all decide what to do from whether this file exists.
     */
    public final File getPackFile() {
        return new File(getExternalFilesDir(null), skinIndex + ".mcpack");
    }
    /**
     * Swaps the install card for the launch/delete row and rebinds both clicks on every call.
     * Launch falls back to the install dialog when the game is not installed.
     */
    public final void showLaunchButtons() {
        actionLayout.setVisibility(View.VISIBLE);
        installCard.setVisibility(View.GONE);

        launchButton.setOnClickListener(v -> {
            pressAnimation(launchButton);
            if (AppLinks.isMinecraftInstalled(getApplicationContext())) launchGame();
            else showInstallDialog();
        });

        deleteButton.setOnClickListener(v -> {
            pressAnimation(deleteButton);
            showDeleteDialog();
        });
    }

    /**
     * Zips the folder named by index into <index>.mcpack beside it, so .../files/3 becomes
     * .../files/3.mcpack, and then deletes the folder. Passing the root path length to
     * zipDirectory makes entry names relative, which puts manifest.json, skin_0.png, skins.json
     * and texts/ at the top level of the archive.
     */
    public void zipSkinPack(int index) {
        File sourceFile = new File(getExternalFilesDir(null), String.valueOf(index));
        File zippedFile = new File(sourceFile.getParent(), String.format("%s.mcpack", sourceFile.getName()));
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zippedFile));
            try {
                zipDirectory(out, sourceFile, sourceFile.getPath().length());
            } finally {
                out.close();
            }
            // Reached only after zipping and closing finished without an exception, so the source
            // folder is removed only when the pack is complete.
            if (sourceFile.exists()) {
                AppLinks.deleteRecursively(sourceFile);
            }
        } catch (Exception ignored) {
            // A failed zip leaves no partial pack behind.
            zippedFile.delete();
        }
    }
    // Entry names are the file paths relative to the zipped root folder
    public final void zipDirectory(ZipOutputStream out, File folder, int fileNameStartIndex) throws IOException {
        File[] files = folder.listFiles();
        // listFiles returns null for a missing or unreadable folder, and that case adds no entries
        // instead of throwing.
        if (files == null) return;
        for (File file : files) {
            if (!file.isDirectory()) {
                byte[] data = new byte[2048];
                String filePath = file.getPath();
                // Drops the root path and its separator. For root "/a/3" (length 4),
                // "/a/3/texts/en_US.lang" becomes "texts/en_US.lang" via substring(5).
                String relativePath = filePath.substring(fileNameStartIndex + 1);
                BufferedInputStream input = new BufferedInputStream(new FileInputStream(filePath), data.length);
                ZipEntry entry = new ZipEntry(relativePath);
                // Each entry keeps its file's modification time.
                entry.setTime(file.lastModified());
                out.putNextEntry(entry);
                int count;
                try {
                    while ((count = input.read(data, 0, data.length)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    input.close();
                }
                out.closeEntry();
            } else {
                // The recursion passes the same start index, so files in nested folders keep their
                // subfolder prefix.
                zipDirectory(out, file, fileNameStartIndex);
            }
        }
    }
    /**
     * Builds the main renderer with the bitmap from loadBitmap and attaches it to the layout's
     * surface. The surface uses an 8-bit RGBA config with a 16-bit depth buffer, is placed on top
     * and redraws continuously. Any exception is swallowed, which can leave glView null; onPause
     * and onResume check glView for null before using it.
     */
    public void setupGlView() {
        try {
            renderer = new SkinRenderer(
                    getApplicationContext(),
                    R.drawable.texture,
                    false
            );
            renderer.setSkinBitmap(loadBitmap(texturePath));
            glView = findViewById(R.id.surfaceViewGL);
            glView.setEGLConfigChooser(8,8,8,8,16,0);
            glView.getHolder().setFormat(PixelFormat.RGBA_8888);
            glView.setZOrderOnTop(true);
            glView.setSkinRenderer(renderer, getScreenDensity());
            glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } catch (Exception ignored) {}
    }
    /**
     * The reverse of showLaunchButtons. An ad is shown after every install attempt, whether or not
     * that attempt produced a pack.
     */
    public final void showInstallButton() {
        actionLayout.setVisibility(View.GONE);
        installCard.setVisibility(View.VISIBLE);
        installCard.setOnClickListener(v -> {
            pressAnimation(installCard);
            installSkinPack();
            adManager.showAd(null, false);
        });
    }
    /**
     * Shrinks the view to 95% and restores full size 150 ms later through a new handler on the
     * main thread.
     */
    public final void pressAnimation(View v) {
        v.setScaleX(0.95f);
        v.setScaleY(0.95f);
        new Handler().postDelayed(() -> {
            v.setScaleX(1f);
            v.setScaleY(1f);
        }, 150);
    }
    /**
     * Does nothing if the pack is absent. Below Android 10 the pack path is embedded in the game's
     * import URI; from Android 10 the pack is sent as a FileProvider content URI typed
     * application/octet-stream. In both cases the intent targets the game's package and grants
     * read permission. Any failure to start the activity is swallowed.
     */
    public final void launchGame() {
        if (getPackFile().exists()) {
            try {
                Intent intent;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("minecraft://?import=" + getFileUri(getPackFile().getAbsolutePath())));
                    intent.setPackage(AppLinks.GAME_PACKAGE);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(getFileUri(getPackFile().getAbsolutePath()), "application/octet-stream");
                    intent.setPackage(AppLinks.GAME_PACKAGE);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skins_view);
        adManager = new AdManager(this);
        adManager.load();
        // A missing position extra falls back to index 0, which then names the folder and the
        // pack.
        skinIndex = getIntent().getIntExtra(EXTRA_POSITION_KEY, 0);
        texturePath =  getIntent().getStringExtra(EXTRA_TEXTURE_KEY);
        counterText = findViewById(R.id.counter);
        LinearLayout zoomLayout = findViewById(R.id.zoom);
        runLayout = findViewById(R.id.run);
        runIcon = findViewById(R.id.ic_run);
        runText = findViewById(R.id.txt_run);

        speedLayout = findViewById(R.id.speed);
        speedIcon = findViewById(R.id.ic_speed);
        speedText = findViewById(R.id.txt_speed);

        rotateLayout = findViewById(R.id.rotate);
        rotateIcon = findViewById(R.id.ic_pause);
        rotateText = findViewById(R.id.txt_rotate);

        CardView backgroundLayout = findViewById(R.id.background);
        backgroundImage = findViewById(R.id.skin_background);
        installCard = findViewById(R.id.install_skin);
        launchButton = findViewById(R.id.launch_skin);
        deleteButton = findViewById(R.id.delete_skin);
        actionLayout = findViewById(R.id.launch_delete_view);
        // Shows the one-based number: index 4 shows the label followed by 5.
        counterText.setText(getString(R.string.skins_top)+" "+(skinIndex+1));

        runLayout.setOnClickListener(v -> toggleRun());
        speedLayout.setOnClickListener(v -> toggleSpeed());
        rotateLayout.setOnClickListener(v -> toggleRotation());

        backgroundLayout.setOnClickListener(v -> showBackgroundDialog());
        zoomLayout.setOnClickListener(v -> showZoomDialog());
        findViewById(R.id.guide).setOnClickListener(v->{
            startActivity(new Intent(getApplicationContext(), homeAcC.class));
        });
        findViewById(R.id.back).setOnClickListener(v->{
            finish();
        });

        setupGlView();

        if (getPackFile().exists()) {
            showLaunchButtons();
        } else {
            showInstallButton();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRotation();
        if (adManager != null) {
            adManager.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (glView != null) glView.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (glView != null){
            glView.onResume();
            renderer.setSkinBitmap(loadBitmap(texturePath));
        }
        if (adManager != null) {
            adManager.resume();
        }
    }
    /**
     * Turning run on forces speed mode off and restyles both controls. Turning it off stops the
     * animation completely.
     */
    public final void toggleRun() {
        if (running) {
            running = false;
            renderer.model.setAnimated(false);
            styleSpeedControl(runLayout, runIcon, runText, false);
        } else {
            running = true;
            renderer.model.setAnimated(true);
            styleSpeedControl(runLayout, runIcon, runText, true);
            fastMode = false;
            renderer.setSpeedUp(false);
            styleSpeedControl(speedLayout, speedIcon, speedText, false);
        }
    }
    /**
     * Speed mode animates the model with speed-up on and clears running. Turning it off stops both
     * the animation and the speed-up.
     */
    public final void toggleSpeed() {
        if (fastMode) {
            fastMode = false;
            renderer.model.setAnimated(false);
            renderer.setSpeedUp(false);
            styleSpeedControl(speedLayout, speedIcon, speedText, false);
        } else {
            fastMode = true;
            styleSpeedControl(speedLayout, speedIcon, speedText, true);
            renderer.model.setAnimated(true);
            renderer.setSpeedUp(true);
            running = false;
            styleSpeedControl(runLayout, runIcon, runText, false);
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    public final void toggleRotation() {
        if (rotating) {
            rotating = false;
            styleRotateControl(rotateLayout, rotateIcon, rotateText, false);
            stopRotation();
            glView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        } else {
            rotating = true;
            styleRotateControl(rotateLayout, rotateIcon, rotateText, true);
            handler.post(rotateTask);
            glView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }
    /**
     * "transparent", in any case, hides the image instead of loading anything. Any other value is
     * passed to Glide as the load model.
     */
    public final void setBackgroundSkin(String name) {
        if (name.equalsIgnoreCase("transparent")) {
            backgroundImage.setVisibility(View.INVISIBLE);
        } else {
            backgroundImage.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load(name)
                    .format(DecodeFormat.DEFAULT)
                    .into(backgroundImage);
        }
    }
    /**
     * Puts "transparent" first, followed by every file name in the background assets folder. If
     * listing throws, neither is added and the list comes back empty.
     */
    public final List<String> listBackgrounds() {
        List<String> names = new ArrayList<>();
        try {
            int count = getAssets().list("background").length;
            String[] files = getAssets().list("background");
            names.add("transparent");
            names.addAll(Arrays.asList(files).subList(0, count));
        } catch (IOException ignored) {}
        return names;
    }

    @SuppressLint("InflateParams")
    public final void showBackgroundDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.popAlert);
        LayoutInflater inflater = getLayoutInflater();
        View layoutView = inflater.inflate(R.layout.dialog_background, null);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);
        AlertDialog dialog = dialogBuilder.create();
        if (!isFinishing()){
            dialog.show();
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ImageView closeBtn = layoutView.findViewById(R.id.close);
        RecyclerView recyclerView = layoutView.findViewById(R.id.recyclerview_bg);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        BackgroundAdapter adapter = new BackgroundAdapter(this, listBackgrounds());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((v, background, position) -> {
            if (!isFinishing()) {
                setBackgroundSkin(background);
                dialog.dismiss();
            }
        });
        closeBtn.setOnClickListener(v -> {
            if (!isFinishing()){
                dialog.dismiss();
            }
        });
    }
    @SuppressLint("InflateParams")
    public final void showZoomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.FullView);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_zoom, null);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
            Objects.requireNonNull(dialog.getWindow())
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        SkinRenderer renderer = new SkinRenderer(
                getApplicationContext(),
                R.drawable.texture,
                false
        );
        SurfaceViewGL glView = view.findViewById(R.id.surfaceZoom);
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glView.getHolder().setFormat(PixelFormat.RGBA_8888);
        glView.setZOrderMediaOverlay(true);
        glView.setZOrderOnTop(true);

        glView.setSkinRenderer(renderer, getScreenDensity());
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        glView.requestRender();
        renderer.setSkinBitmap(loadBitmap(texturePath));
        renderer.model.setAnimated(true);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * Shared by the run and speed controls. Active uses the bar color with the "on" icon and text
     * color; inactive uses the controller background and the normal icon color. The single empty
     * state set makes the tint apply in every view state.
     */
    public final void styleSpeedControl(View layout, ImageView icon, TextView label, boolean active) {
        if (active) {
            layout.setBackgroundColor(getResources().getColor(R.color.color_bar));
            label.setTextColor(getResources().getColor(R.color.color_controller_icon_on));
            icon.setBackgroundTintList(new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{getResources().getColor(R.color.color_controller_icon_on)}));
        } else {
            layout.setBackgroundColor(getResources().getColor(R.color.color_controller_background));
            label.setTextColor(getResources().getColor(R.color.color_controller_icon));
            icon.setBackgroundTintList(new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{getResources().getColor(R.color.color_controller_icon)}));
        }
    }
    /**
     * Also swaps the icon: pause while spinning and play while stopped, so the icon matches what
     * the next tap does.
     */
    public final void styleRotateControl(View layout, ImageView icon, TextView label, boolean active) {
        if (active) {
            layout.setBackgroundColor(getResources().getColor(R.color.color_skins_rotate_on));
            label.setTextColor(getResources().getColor(R.color.color_controller_icon_on));
            icon.setBackgroundResource(R.drawable.ic_pause);
            icon.setBackgroundTintList(new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{getResources().getColor(R.color.color_controller_icon_on)}));
        } else {
            layout.setBackgroundColor(getResources().getColor(R.color.color_controller_background));
            label.setTextColor(getResources().getColor(R.color.color_controller_icon));
            icon.setBackgroundResource(R.drawable.ic_play);
            icon.setBackgroundTintList(new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{getResources().getColor(R.color.color_controller_icon)}));
        }
    }
    /**
     * Below Android 10 this returns the bare absolute path parsed as a URI, with no scheme. From
     * Android 10 it returns a content URI whose authority is the package name plus
     * ".FileProvider"; getUriForFile throws if no provider path covers the file.
     */
    public final Uri getFileUri(String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return Uri.parse(file.getAbsolutePath());
        } else {
            return FileProvider.getUriForFile(getApplicationContext(),
                    getPackageName() + ".FileProvider", file);
        }
    }
    /**
     * Builds a one-element JSON array, such as ["en_US"].
     */
    public final String buildLanguagesJson(String langCode) {
        return "[\n  \"" + langCode + "\"\n]";
    }
    /**
     * Points the single skin at skin_0.png, the file that installSkinPack writes, with the custom
     * humanoid geometry and type free.
     */
    public final String buildSkinsJson(String packName, String skinName) {
        return "{\n" +
                "  \"serialize_name\": \"" + packName + "\",\n" +
                "  \"localization_name\": \"" + packName + "\",\n" +
                "  \"skins\": [\n" +
                "    {\n" +
                "      \"localization_name\": \"" + skinName + "\",\n" +
                "      \"geometry\": \"geometry.humanoid.custom\",\n" +
                "      \"texture\": \"skin_0.png\",\n" +
                "      \"type\": \"free\"\n" +
                "}  ]\n" +
                "}";
    }
    /**
     * Produces two key=value lines. For pack P and skin S it gives skinpack.P=P and skin.P.S=S,
     * with names used verbatim, spaces included.
     */
    public final String buildLangText(String packName, String skinName) {
        return "skinpack." + packName + "=" + packName + "\n" +
                "skin." + packName + "." + skinName + "=" + skinName;
    }
    /**
     * Writes into the index folder. An IOException is printed and not rethrown, so installSkinPack
     * carries on.
     */
    public final void writeManifest(String packName) {
        try {
            FileWriter writer = new FileWriter(getSkinFile("manifest.json"));
            writer.write(buildManifestJson(packName));
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public final void writeSkinsJson(String packName, String skinName) {
        try {
            FileWriter writer = new FileWriter(getSkinFile("skins.json"));
            writer.write(buildSkinsJson(packName, skinName));
            writer.flush();
            writer.close();
            // The language and country of the default locale joined by an underscore, such as
            // en_US. This names the .lang file and is the single entry in languages.json.
            String lang = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
            // getExternalFilesDir with "<index>/texts" creates the texts subfolder inside the pack
            // folder, so both text files end up in the zip under texts/.
            File langFile = new File(
                    getExternalFilesDir(skinIndex + "/texts"),
                    lang + ".lang"
            );
            FileWriter langWriter = new FileWriter(langFile);
            langWriter.write(buildLangText(packName, skinName));
            langWriter.flush();
            langWriter.close();
            File langsJson = new File(
                    getExternalFilesDir(skinIndex + "/texts"),
                    "languages.json"
            );
            FileWriter languagesWriter = new FileWriter(langsJson);
            languagesWriter.write(buildLanguagesJson(lang));
            languagesWriter.flush();
            languagesWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Tries the path as an asset first and then as a file. It returns null when both fail to open,
     * and decodeStream also returns null for data it cannot decode.
     */
    public final Bitmap loadBitmap(String path){
        try (InputStream in = getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }catch (IOException e){
            try (InputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in);
            }catch (IOException ex){
                return null;
            }
        }
    }
    /**
     * Resolves name inside <external files dir>/<skinIndex>, the folder that zipSkinPack later
     * zips and deletes. getExternalFilesDir creates that folder if needed.
     */
    public final File getSkinFile(String name)
    {
        return new File(getExternalFilesDir(String.valueOf(skinIndex)),name);
    }

    @SuppressLint("InflateParams")
    public final void showDeleteDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.popAlert);
        LayoutInflater inflater = getLayoutInflater();

        View layoutView = inflater.inflate(R.layout.dialog_delete, null);

        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);
        AlertDialog dialog = dialogBuilder.create();
        if (!isFinishing()){
            dialog.show();
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        layoutView.findViewById(R.id.delete).setOnClickListener(v -> confirmDelete(dialog, v));
        layoutView.findViewById(R.id.cancel).setOnClickListener(v -> cancelDelete(dialog, v));
    }
    /**
     * Removes only the .mcpack file and switches the UI back to the install card. If there is no
     * pack, it shows the failure toast and leaves the UI unchanged.
     */
    public final void deleteSkinPack() {
        if (getPackFile().exists()) {
            getPackFile().delete();
            AppLinks.showToast(getApplicationContext(), getString(R.string.mods_delete_done));
            showInstallButton();
        } else {
            AppLinks.showToast(getApplicationContext(), getString(R.string.mods_delete_failed));
        }
    }
    @SuppressLint("InflateParams")
    public final void showInstallDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.popAlert);
        LayoutInflater inflater = getLayoutInflater();

        View layoutView = inflater.inflate(R.layout.dialog_minecraft_install, null);

        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);
        AlertDialog dialog = dialogBuilder.create();
        if (!isFinishing()){
            dialog.show();
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        layoutView.findViewById(R.id.install_minecraft).setOnClickListener(v -> openMinecraftInstall(dialog, v));
        layoutView.findViewById(R.id.exit).setOnClickListener(v -> dismissInstallDialog(dialog, v));
    }
    /**
     * One-based number used in the pack names: index 0 gives "1".
     */
    public final String getSkinNumber() {
        return String.valueOf(skinIndex + 1);
    }
    /**
     * Display density, which is passed to both GL surfaces along with their renderers.
     */
    public final float getScreenDensity() {
        return getApplicationContext().getResources().getDisplayMetrics().density;
    }
    /**
     * Removing a callback that isn't queued has no effect, so onDestroy can call this whether or
     * not rotation is on.
     */
    public final void stopRotation() {
        handler.removeCallbacks(rotateTask);
    }
}

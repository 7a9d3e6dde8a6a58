/*
 * Lists each entry found one level inside the store root's subfolders and deletes one once the
 * user confirms. onCreate wires the title bar, the adapter and the row click, then calls
 * loadMaterials. loadMaterials fills the materials list and the adapter's labels in the same
 * order, so a clicked row position indexes materials directly. After a delete, the whole list is
 * read again from disk rather than edited in place.
 */
package renmera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennomex.camera.base.StatusBarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The manage page the store's title bar menu opens: lists the materials downloaded into the store's
 * folders (one row per material, "folder/name") and deletes one after the user confirms.
 */
public final class MaterialManageActivity extends StatusBarActivity {

    /**
     * Kept index-aligned with the adapter's rows, because confirmDelete looks up the clicked
     * position here; any change to one must be mirrored in the other.
     */
    private final List<File> materials = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context, String formSource) {
        Intent intent = new Intent(context, MaterialManageActivity.class);
        // Starting from a non-Activity context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("form_source", formSource);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_material_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleRes(R.string.material_manage_title);
        titleBar.setBackClickListener(view -> onBackPressed());
        titleBar.setMenuIconRes(null);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = findViewById(R.id.lv_material_manage);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> confirmDelete(position));
        loadMaterials();
    }

    /** Every entry of each folder under the store's root is one downloaded material. */
    private void loadMaterials() {
        materials.clear();
        // listFiles returns null when the root is missing, is not a directory or cannot be read,
        // which leaves the page empty. Plain files lying directly in the root are skipped by the
        // directory filter.
        File[] folders = new File(StorePathUtils.getStoreRootPath(this)).listFiles(File::isDirectory);
        if (folders != null) {
            // File sorts by path name, so the rows come out folder by folder and then name by
            // name, for example a/x, a/y, b/x.
            Arrays.sort(folders);
            for (File folder : folders) {
                File[] entries = folder.listFiles();
                if (entries != null) {
                    Arrays.sort(entries);
                    materials.addAll(Arrays.asList(entries));
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (File material : materials) {
            // getParentFile is never null here, since every entry came from listing a folder.
            names.add(material.getParentFile().getName() + "/" + material.getName());
        }
        adapter.clear();
        adapter.addAll(names);
        findViewById(R.id.tv_material_manage_empty).setVisibility(materials.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void confirmDelete(int position) {
        // The File is taken now, so the OK button deletes the entry that was tapped even if the
        // list changes while the dialog is open.
        File material = materials.get(position);
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.material_manage_delete, material.getName()))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    deleteRecursively(material);
                    loadMaterials();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Children go first because File.delete cannot remove a non-empty directory. For a plain file,
     * listFiles returns null and only the file itself is deleted. If delete returns false, the
     * entry stays on disk and the next loadMaterials lists it again.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}

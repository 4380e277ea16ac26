package com.qualator.phoenix;

import android.text.TextUtils;

import com.fenvolin.ApplicationHolder;
import com.qualator.phoenix.manifest.ManifestSelector;
import com.qualator.phoenix.model.Manifest;
import com.qualator.phoenix.model.Sign;
import com.qualator.phoenix.util.FileUtils;
import com.qualator.phoenix.util.HybridAppUtils;
import com.qualator.phoenix.util.JsonUtils;
import com.qualator.phoenix.util.Trie;
import com.qualator.phoenix.util.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A store contains all manifests.
 * Developer could use this manifest store for two scenarios:
 * 1. Phoenix initialization, scan and load all manifest.
 * 2. Query resource in different style.
 */
public class ManifestStore {

    /**
     * Single instance
     */
    private static final ManifestStore INSTANCE = new ManifestStore();

    /**
     * Built index
     */
    private Trie<Manifest> index;

    /**
     * Build index
     */
    private Trie.Builder indexBuilder = Trie.builder();

    /**
     * Manifest list
     */
    private List<Manifest> manifests = new ArrayList<Manifest>();

    /**
     * Guards the manifest list and index builder together, so a manifest and its index entries are
     * added as one step.
     */
    private static final Object LOCK = new Object();

    /**
     * Private constructor to avoid other instance.
     */
    private ManifestStore() {
    }

    /**
     * Get the manifest store
     *
     * @return the store
     */
    public static final ManifestStore getInstance() {
        return INSTANCE;
    }

    /**
     * Add a manifest
     *
     * @param m manifest
     */
    public void addManifest(Manifest m) {
        // The list and the trie builder are updated under one lock so that concurrent adds cannot
        // interleave in the shared builder.
        synchronized (LOCK) {
            manifests.add(m);
            buildIndex(m);
        }
    }

    /**
     * build index for resource find
     *
     * @param m
     */
    private void buildIndex(Manifest m) {
        // A manifest with no mapping is still listed, but it adds no keys, so no url lookup can
        // find it.
        if (m.getMapping() != null) {
            Set<String> keys = m.getMapping().keySet();
            for (String key : keys) {
                indexBuilder.add(key, m);
            }
        }
        // The whole trie is rebuilt after every add, so loading N manifests builds the index N
        // times. Readers see the new trie only when this assignment replaces the reference.
        index = indexBuilder.build();
    }

    /**
     * Find manifests for one url.
     *
     * @param url resource url without scheme.
     * @return matching manifests, or null if the url is empty
     */
    public List<Manifest> findManifests(String url) {
        // Returns null for a null or empty url. Otherwise the list is never null, and stays empty
        // until the index is first built.
        List<Manifest> manifests = null;
        if (!TextUtils.isEmpty(url)) {
            manifests = new ArrayList<Manifest>();
            String cleanUrl = UrlUtils.removeScheme(url);
            if (index != null) {
                // The trie result replaces the empty list. Lookups run without the lock and read
                // whichever index was last assigned.
                manifests = index.findValues(cleanUrl);
            }
        }
        return manifests;
    }

    /**
     * Find manifest for one url by one selector
     *
     * @return the manifest chosen by the selector, or null
     */
    public Manifest findManifest(String url, ManifestSelector selector) {
        Manifest manifest = null;
        List<Manifest> manifests = findManifests(url);
        // An empty list still reaches the selector, so the selector must cope with having no
        // candidates.
        if (manifests != null) {
            manifest = selector.select(manifests);
        }
        return manifest;
    }

    /**
     * scan directory, load all manifests and sign files and cache in ManifestStore
     */
    public void scanManifests() {
        // Expects a two-level layout under the current environment's cache path, where each child
        // of each top-level folder is one app holding the manifest and sign files.
        String cachePath = PhoenixManager.getInstance(ApplicationHolder.getApplication()).getCurrentCachePath();
        File externalDir = new File(cachePath);
        if (null != externalDir && externalDir.exists()) {
            File[] files = externalDir.listFiles();
            if (files != null && files.length > 0) {
                for (File parent : files) {
                    File[] realFiles = parent.listFiles();
                    if (realFiles != null && realFiles.length > 0) {
                        for (File file : realFiles) {
                            Manifest manifest = readManifest(new File(file, PhoenixConstants.MANIFEST_FILE));
                            List<Sign> signs = readSigns(new File(file, PhoenixConstants.SIGN_FILE));
                            // Signs are attached only after the manifest is indexed, so a
                            // concurrent lookup may briefly see a manifest without its signs.
                            if (manifest != null) {
                                this.addManifest(manifest);
                                if (signs != null && signs.size() > 0) {
                                    manifest.addList(signs);
                                }
                            } else {
                                //invalid file
                                FileUtils.deleteFiles(file.getPath(), null);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns null when the file is absent or parsing yields nothing, and the caller then deletes
     * the app folder.
     */
    private Manifest readManifest(File file) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            String json = HybridAppUtils.readStream(inputStream);
            return JsonUtils.parseObject(json, Manifest.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the sign file is absent. The caller treats that the same as an empty list.
     */
    private List<Sign> readSigns(File file) {
        List<Sign> signs = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            String json = HybridAppUtils.readStream(inputStream);
            signs = JsonUtils.parseArray(json, Sign.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return signs;
    }

}

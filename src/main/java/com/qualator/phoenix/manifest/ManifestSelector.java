/*
 * Strategy for choosing one manifest from a list of candidates.
 */
package com.qualator.phoenix.manifest;

import com.qualator.phoenix.model.Manifest;

import java.util.List;

/**
 * <p>描述: webapp 选择策略.<p/>
 */
public interface ManifestSelector {

    Manifest select(List<Manifest> manifests);
}

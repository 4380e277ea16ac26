/*
 * Fills the name and matrix from an XML asset read with a pull parser. The name first defaults to
 * the parent folder, so "filters/warm/preset.xml" gives "warm", and the root's name attribute can
 * then replace it. Any exception, from a missing asset to a bad number, resets the matrix to
 * identity but keeps whatever name was found so far.
 */
package com.jalnelix.tuwen.ui.gpuimage.filter;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;

/**
 * A filter read from an asset preset: the root element's "name" attribute (else the preset's folder
 * name) and an optional &lt;matrix&gt; element holding the 20 numbers of the colour matrix.
 */
public class PresetGpuFilter extends GpuFilter {

    public PresetGpuFilter(Context context, String presetXmlPath) {
        name = new File(presetXmlPath).getParentFile() == null ? presetXmlPath
                : new File(presetXmlPath).getParentFile().getName();
        try (InputStream in = context.getAssets().open(presetXmlPath)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Depth 1 is the root element; only its name attribute is read.
                if (parser.getDepth() == 1 && parser.getAttributeValue(null, "name") != null) {
                    name = parser.getAttributeValue(null, "name");
                } else if ("matrix".equals(parser.getName())) {
                    // Splits on runs of whitespace or commas. trim comes first so leading
                    // whitespace yields no empty first entry. Any count other than 20 leaves the
                    // matrix unchanged.
                    String[] parts = parser.nextText().trim().split("[\\s,]+");
                    if (parts.length == 20) {
                        float[] values = new float[20];
                        for (int i = 0; i < 20; i++) {
                            values[i] = Float.parseFloat(parts[i]);
                        }
                        matrix.set(values);
                    }
                }
            }
        } catch (Exception e) {
            // reset returns the matrix to identity, so the filter draws pictures unchanged.
            matrix.reset();
        }
    }
}

package com.jalnelix.tuwen.lab;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds a lab id (1 location, 2 divider, 3 vote, 4 hyperlink, 5 music album,
 * 6 group album, 7 watermark, 8 long image QR code, ...).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LabType {
}

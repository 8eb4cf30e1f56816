/*
 * Extends the AndroidX FileProvider without adding or overriding anything.
 */
package com.ixtenix.inventory.bridge;

import androidx.core.content.FileProvider;

public class VivoFileProvider extends FileProvider {

}

/*
 * Subclass of the androidx FileProvider that declares no members of its own.
 */
package com.altevel.common_plugin.polsatsport.base;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}

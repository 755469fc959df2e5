/*
 * An unchanged FileProvider subclass under the app's own class name.
 */
package com.alvimex.vikramthakor.best.ringtone;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}

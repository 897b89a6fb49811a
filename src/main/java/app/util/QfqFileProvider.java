/*
 * Subclasses FileProvider with no added behavior, so all file sharing by content URI comes from
 * the library class.
 */
package app.util;

import androidx.core.content.FileProvider;

public class QfqFileProvider extends FileProvider {

}

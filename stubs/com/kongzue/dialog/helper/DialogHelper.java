// Stand-in for the Kongzue dialog library's DialogHelper; ProgressDialog only declares a field of this type.
package com.kongzue.dialog.helper;

public class DialogHelper {
}

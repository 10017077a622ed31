// Stand-in for material-dialogs 0.9 (com.afollestad.materialdialogs): the dialog button
// that was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}

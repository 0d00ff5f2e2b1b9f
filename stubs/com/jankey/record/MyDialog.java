/* Stand-in for an outside recording helper's dialog: the screens only declare a field of this type. */
package com.jankey.record;

public class MyDialog {
}

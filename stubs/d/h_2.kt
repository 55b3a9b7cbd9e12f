// Stand-in for d.h_2, the obfuscated AppCompat base activity that no registry here serves: a plain Activity.
package d

import android.app.Activity

open class h_2 : Activity()

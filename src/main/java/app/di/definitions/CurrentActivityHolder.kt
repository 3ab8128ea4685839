package app.di.definitions

import androidx.appcompat.app.AppCompatActivity

/**
 * The activity that the activity-bound definitions (tab bar, screen builder, biometrics prompt)
 * are built for. The main screen sets it before it builds its presenter.
 */
object CurrentActivityHolder {
    /**
     * Reading it before the main screen assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var diCurrentActivity: AppCompatActivity
}

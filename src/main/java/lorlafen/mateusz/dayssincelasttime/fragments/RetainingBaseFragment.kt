package lorlafen.mateusz.dayssincelasttime.fragments

import android.os.Bundle
import app.mvvm.e_2

/**
 * With retainInstance the same instance and its fields survive configuration changes instead of
 * being recreated.
 */
abstract class RetainingBaseFragment<Command, Action, ViewModel : e_2<Command, Action>> : BaseScreenFragment<Command, Action, ViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }
}

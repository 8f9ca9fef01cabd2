/*
 * Screen fragment base that sets retainInstance in onCreate, so the instance survives
 * configuration changes.
 */
package lorlafen.mateusz.dayssincelasttime.fragments

import android.os.Bundle
import app.mvvm.BaseViewModel

abstract class RetainingBaseFragment<Command, Action, ViewModel : BaseViewModel<Command, Action>> : BaseScreenFragment<Command, Action, ViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }
}

/*
 * Connects the backup screen to BackupManager, turning commands into manager calls and the
 * manager's results into actions for the screen. handleCommand sends each command to a private
 * method that launches a coroutine in viewModelScope. Chooser intents arrive on exportChooserFlow
 * and importChooserFlow, which onActive subscribes to, posting ExportChooser or ImportChooser. An
 * import's result is posted as ImportSuccess or ImportFailure. The subscriptions stay in
 * compositeDisposable until the next onActive or onCleared.
 */
package lorlafen.mateusz.dayssincelasttime.backup

import android.content.Intent
import android.os.ParcelFileDescriptor
import androidx.lifecycle.viewModelScope
import app.mvvm.BaseViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import lorlafen.mateusz.dayssincelasttime.backup.BackupAction.ExportChooser
import lorlafen.mateusz.dayssincelasttime.backup.BackupAction.ImportChooser
import lorlafen.mateusz.dayssincelasttime.backup.BackupAction.ImportFailure
import lorlafen.mateusz.dayssincelasttime.backup.BackupAction.ImportSuccess
import lorlafen.mateusz.dayssincelasttime.backup.BackupCommand.ExportBackup
import lorlafen.mateusz.dayssincelasttime.backup.BackupCommand.ImportBackup
import lorlafen.mateusz.dayssincelasttime.backup.BackupCommand.LoadBackup
import kotlinx.coroutines.launch

class BackupViewModel(private val backupManager: BackupManager) : BaseViewModel<BackupCommand, BackupAction>() {

    /**
     * Holds both chooser subscriptions; onActive renews them and onCleared disposes them.
     */
    private val compositeDisposable = CompositeDisposable()

    private fun exportBackup() {
        viewModelScope.launch {
            backupManager.exportBackup()
        }
    }

    private fun importBackup() {
        viewModelScope.launch {
            backupManager.startImportChooser()
        }
    }

    /**
     * Posts exactly one action per load, chosen by the boolean that importBackup returns; the
     * descriptor is passed through unchanged.
     */
    private fun loadBackup(fileDescriptor: ParcelFileDescriptor) {
        viewModelScope.launch {
            val success = backupManager.importBackup(fileDescriptor)
            if (success) postAction(ImportSuccess)
            else postAction(ImportFailure)
        }
    }

    /**
     * dispose, unlike clear, also makes any later add dispose its subscription at once; super runs
     * afterwards so the base class cleanup comes last.
     */
    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    /**
     * Each call replaces the two subscriptions in compositeDisposable, so a chooser opens once.
     */
    override fun onActive() {
        super.onActive()
        compositeDisposable.clear()
        // subscribeOn subscribes on the io scheduler, while observeOn makes accept, and so
        // postAction, run on the main thread.
        val exportObservable = backupManager.exportChooserFlow
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        compositeDisposable.add(exportObservable.subscribe(object :
            Consumer<Intent> {
            override fun accept(intent: Intent) {
                postAction(ExportChooser(intent))
            }
        }))

        val importObservable = backupManager.importChooserFlow
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        compositeDisposable.add(importObservable.subscribe(object :
            Consumer<Intent> {
            override fun accept(intent: Intent) {
                postAction(ImportChooser(intent))
            }
        }))
    }

    /**
     * The when is exhaustive over the sealed BackupCommand, and it returns at once because each
     * branch only launches a coroutine.
     */
    override fun handleCommand(command: BackupCommand) {
        when (command) {
            is ExportBackup -> exportBackup()
            is ImportBackup -> importBackup()
            is LoadBackup -> loadBackup(command.fileDescriptor)
        }
    }
}

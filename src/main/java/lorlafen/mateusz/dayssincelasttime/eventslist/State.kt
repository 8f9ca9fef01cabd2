/*
 * Parcelable holder for the last chosen sort order, written and read as one nullable string.
 * CREATOR is the static field that Android uses to rebuild it from a Parcel.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist

import android.os.Parcel
import android.os.Parcelable

data class State(val lastSortOrder: String?) : Parcelable {
  override fun writeToParcel(
    parcel: Parcel,
    flags: Int
  ) {
    parcel.writeString(lastSortOrder)
  }

  override fun describeContents(): Int = 0

  class StateCreator : Parcelable.Creator<State> {
    override fun createFromParcel(`in`: Parcel): State = State(`in`.readString())

    override fun newArray(size: Int): Array<State?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<State> = StateCreator()
  }
}

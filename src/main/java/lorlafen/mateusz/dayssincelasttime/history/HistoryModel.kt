/*
 * Carries one history entry and makes it Parcelable, so writeToParcel and CREATOR.createFromParcel
 * must read and write the fields in the same order.
 */
package lorlafen.mateusz.dayssincelasttime.history

import android.os.Parcel
import android.os.Parcelable

data class HistoryModel(val uid: Int, val parentId: Int, val days: Long, val timestamp: Long) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeInt(parentId)
        parcel.writeLong(days)
        parcel.writeLong(timestamp)
    }
    companion object CREATOR : Parcelable.Creator<HistoryModel> {
        /**
         * Reads two ints, then two longs, matching writeToParcel; reordering either side would put
         * values into the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel): HistoryModel {
            return HistoryModel(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong())
        }

        override fun newArray(size: Int): Array<HistoryModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds an EventDao privately and declares no other members.
 */
package lorlafen.mateusz.dayssincelasttime.utilities

import lorlafen.mateusz.dayssincelasttime.database.events.EventDao

public class SinceItemsRepository(private val sinceItemsDatabaseOperations: EventDao) {

}

/*
 * Keeps household member rows through the database's household DAO and exposes them as a Flow for
 * observers. It also provides suspend writes that seed, add, edit and delete members. Each new row
 * gets a random UUID id and takes its createdAt and updatedAt from the current clock. Seeding
 * fills an empty table once, and add takes its numbering from the caller, which supplies both the
 * displayed number and the sortOrder.
 */
package com.gallavo.app.data.repository

import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.HouseholdMemberEntity
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.app.domain.model.Household
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Single source of truth for the household. Members are read and written
 * individually; the one-time template seed pulls its counts from the
 * {@link AppProfile} when the table is empty.
 */
@Singleton
class HouseholdRepository @Inject constructor(db: GallavoDatabase) {

    private val dao = db.householdDao()

    fun observe(): Flow<List<HouseholdMemberEntity>> = dao.observeAll()

    /**
     * Converts the profile to a flat roster, one row per counted head. The first
     * adult adopts the profile name when it isn't blank (otherwise "{Label} {n}"),
     * so a solo adult reads as their own name and the next as "{Label} 2".
     * Does nothing once any member exists or the profile counts nobody.
     */
    suspend fun seedIfEmpty(profile: AppProfile) {
        if (dao.count() > 0 || profile.householdTotal == 0) return
        // One timestamp is shared by every seeded row, so all of them carry the same createdAt and
        // updatedAt.
        val now = System.currentTimeMillis()
        // The counter spans all categories, so sortOrder runs from 0 to total minus 1 in roster
        // order. For example, two adults followed by one teen get 0, 1 and 2.
        var order = 0
        // Any category that matches none of the named cases draws its count from seniors. A count
        // of zero gives an empty range and adds no rows.
        val rows = Household.ROSTER_ORDER.flatMap { category ->
            val count = when (category) {
                "adults" -> profile.adults
                "teens" -> profile.teens
                "children" -> profile.children
                "infants" -> profile.infants
                else -> profile.seniors
            }
            (1..count).map { n ->
                val name = if (category == "adults" && n == 1 && profile.name.isNotBlank())
                    profile.name.trim()
                else "${Household.LABEL.getValue(category)} $n"
                HouseholdMemberEntity(
                    id = UUID.randomUUID().toString(), name = name,
                    icon = Household.ICON.getValue(category), category = category,
                    sortOrder = order++, createdAt = now, updatedAt = now,
                )
            }
        }
        // All seeded rows are written in a single batch call.
        dao.upsertAll(rows)
    }

    /** Adds one adult member named "Person {n}" and returns it. */
    suspend fun add(n: Int): HouseholdMemberEntity {
        val now = System.currentTimeMillis()
        val member = HouseholdMemberEntity(
            id = UUID.randomUUID().toString(),
            name = "Person $n",
            icon = Household.ICON.getValue("adults"), category = "adults",
            sortOrder = n, createdAt = now, updatedAt = now,
        )
        dao.upsert(member)
        return member
    }

    /**
     * Only updatedAt is refreshed, and createdAt is kept from the member passed in.
     */
    suspend fun update(member: HouseholdMemberEntity) =
        dao.upsert(member.copy(updatedAt = System.currentTimeMillis()))

    suspend fun remove(id: String) = dao.delete(id)
}

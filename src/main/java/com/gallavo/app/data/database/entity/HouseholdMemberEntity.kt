/*
 * One row of the household_members table: a person the stores are kept for, in one roster
 * category (adults, teens, children, infants, seniors), with the optional health, size and contact
 * details the household screen edits. gender stays "" until one is chosen.
 */
package com.gallavo.app.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "household_members")
data class HouseholdMemberEntity(
    @PrimaryKey val id: String,
    val name: String,
    val icon: String,
    val category: String,
    val age: Int? = null,
    @ColumnInfo(name = "weight_kg") val weightKg: Double? = null,
    val gender: String = "",
    @ColumnInfo(name = "medical_required") val medicalRequired: String? = null,
    @ColumnInfo(name = "blood_type") val bloodType: String? = null,
    val skills: String? = null,
    val disabilities: String? = null,
    val dietary: String? = null,
    val allergens: String? = null,
    @ColumnInfo(name = "clothing_top") val clothingTop: String? = null,
    @ColumnInfo(name = "clothing_bottom") val clothingBottom: String? = null,
    @ColumnInfo(name = "clothing_shoe") val clothingShoe: String? = null,
    val mobile: String? = null,
    @ColumnInfo(name = "home_phone") val homePhone: String? = null,
    val address: String? = null,
    val email: String? = null,
    val ham: String? = null,
    @ColumnInfo(name = "sort_order") val sortOrder: Int,
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "updated_at") val updatedAt: Long,
)

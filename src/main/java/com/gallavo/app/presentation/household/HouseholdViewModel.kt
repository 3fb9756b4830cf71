/*
 * Feeds the Household Members screen: the member list (null until first read) and the profile
 * whose household composition the Summary edits. On first open an empty member list is seeded
 * once from the profile's counts (HouseholdRepository.seedIfEmpty). Member and profile changes are
 * written as they are made.
 */
package com.gallavo.app.presentation.household

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.database.entity.HouseholdMemberEntity
import com.gallavo.app.data.repository.HouseholdRepository
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.AppProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HouseholdViewModel @Inject constructor(
    private val repo: HouseholdRepository,
    private val profiles: ProfileStore,
) : ViewModel() {

    val members: StateFlow<List<HouseholdMemberEntity>?> = repo.observe()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    val profile: StateFlow<AppProfile> = profiles.profile
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AppProfile())

    init {
        viewModelScope.launch { repo.seedIfEmpty(profiles.profile.first()) }
    }

    /**
     * Adds the next person, "Person n" for the n-th member, and returns it once [members] holds
     * it, so the screen can select it straight away.
     */
    suspend fun add(): HouseholdMemberEntity {
        val m = repo.add(repo.observe().first().size + 1)
        members.first { l -> l.orEmpty().any { it.id == m.id } }
        return m
    }

    fun update(member: HouseholdMemberEntity) = viewModelScope.launch { repo.update(member) }

    fun remove(id: String) = viewModelScope.launch { repo.remove(id) }

    fun updateProfile(change: (AppProfile) -> AppProfile) = viewModelScope.launch { profiles.update(change) }
}

/*
 * Computes recommended beams for a location: executeMethod calls getAvailableBeamList, which asks
 * GridFileReader for an expected level per carrier and vendor dish, keeps one level per satellite,
 * beam and vendor, and sorts the result. afterExecute sends a null list to onError and any other
 * list, even an empty one, to onSuccess.
 */
package com.brinera.mobileinstaller.task.beam

import android.content.Context
import com.brinera.grid.GridFileReader
import com.brinera.grid.SignalLevel
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.BaseTask.BaseTaskExecutionCallback

class RecommendBeamTask(
    context: Context,
    private val coordinates: Coordinates,
    callback: BaseTaskExecutionCallback<List<SignalLevel>>
) : BaseTask<Void?, List<SignalLevel>>(context, "", callback, true) {

    override fun executeMethod(): List<SignalLevel> {
        return getAvailableBeamList(this.coordinates)
    }

    override fun afterExecute(
        availableBeamList: List<SignalLevel>?,
        callback: BaseTaskExecutionCallback<List<SignalLevel>>?
    ) {
        when {
            availableBeamList == null -> callback?.onError(
                Exception(failMessage)
            )
            else -> callback?.onSuccess(availableBeamList)
        }
    }

    // Keeps one signal level per satellite, beam and vendor, preferring the smallest dish size
    private fun getAvailableBeamList(coordinates: Coordinates): List<SignalLevel> {
        val levelPerBeam = HashMap<String, SignalLevel>()
        // Carriers are handled in ascending order of operational, so when a later carrier or dish
        // ties on dish size for the same key, its level replaces the earlier one.
        AmaApplication.getInstance().dataService.getCarrierList().sortedBy { carrier ->
            carrier.operational
        }.forEach { carrier ->
            AmaApplication.getInstance().dataService.getDishListByVendor(carrier.hub.vendor)
                .forEach { dish ->
                    val beamKey = carrier.beam.satellite.name+"-"+carrier.beam.name+"-"+carrier.hub.vendor
                    // return@forEach ends only this dish's lambda, like a continue. Example: a key
                    // stored with dish size 1.2 skips a 1.8 dish, while a 0.9 or another 1.2 dish
                    // is evaluated and may replace the entry.
                    if (levelPerBeam.containsKey(beamKey) && levelPerBeam.get(beamKey)!!.dishSize < dish.size) {
                        return@forEach
                    } else {
                        val signalLevel = GridFileReader.getExpectedEsNo(
                            carrier,
                            dish.size,
                            coordinates
                        )
                        // A null level leaves any earlier entry for the key in place.
                        signalLevel?.let {
                            levelPerBeam.put(beamKey,it)
                        }
                    }
                }
        }
        // Smallest dish first, then strongest expected EsNo, then vendor, satellite and beam names
        // break the remaining ties.
        return levelPerBeam.values.sortedWith(
            compareBy<SignalLevel> { it.dishSize }.thenByDescending { it.expectedEsNo }
                .thenBy { it.carrier.hub.vendor }.thenBy { it.carrier.beam.satellite.name }
                .thenBy { it.carrier.beam.name }
        )
    }
 }

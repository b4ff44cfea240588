/*
 * Loads the installer's reference data from JSON arrays and one JSON object held in global
 * storage, and serves lookups and sorted lists over the parsed results. initialize() must run
 * before any lookup: until then every collection is empty and config is Config(false). It fills
 * the collections in a fixed order because several parsers resolve ids against collections filled
 * earlier: hubs need ground stations, beams need satellites, carriers need hubs and beams, virtual
 * carriers need carriers, and demodulators need virtual carriers. Each call replaces every
 * collection by assignment, and no getter changes them afterwards.
 */
package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.location.Longitude
import java.net.InetAddress
import java.net.URI
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.comparisons.compareBy
import org.json.JSONArray
import org.json.JSONObject

/**
 * One injected instance holds all the parsed data, so every class that injects it sees the same
 * collections once initialize() has run.
 */
@Singleton
class DataService @Inject constructor(
    private val storage: Storage,
) {
    /**
     * Kept as a list rather than a map, so lookups by identifier scan it from the start and take
     * the first match.
     */
    private var groundStationList: List<GroundStation> = emptyList()
    private var satelliteMap: Map<String, Satellite> = emptyMap()
    private var beamMap: Map<Int, Beam> = emptyMap()
    private var hubMap: Map<Int, Hub> = emptyMap()
    private var transceiverMap: Map<String, Transceiver> = emptyMap()
    private var bracketTypeMap: Map<String, BracketType> = emptyMap()
    private var cableMap: Map<String, CableType> = emptyMap()
    /**
     * Only initialize() can replace this value; before that it stays at the Config(false) default.
     */
    var config: Config = Config(false)
        private set
    private var modelMap: Map<String, Model> = emptyMap()
    private var dishSupportMap: Map<String, DishSupport> = emptyMap()
    private var dishTypeList: List<Dish> = emptyList()
    private var carrierMap: Map<Int, Carrier> = emptyMap()
    private var virtualCarrierMap: Map<Int, VirtualCarrier> = emptyMap()
    private var demodulatorMap: Map<Int, Demodulator> = emptyMap()
    /**
     * Keyed by vendor, so each vendor has at most one file; if two entries share a vendor, the
     * later one replaces the earlier.
     */
    private var sbcFileMap: Map<Vendor, SbcFile> = emptyMap()
    private var faqList: List<Faq> = emptyList()

    // Initialize this model data from JSON stored locally in app.
    fun initialize() {
        // Ground stations and satellites come first because parseHubs and parseBeams look them up.
        // Moving a parser above the one it depends on makes its lookup hit an empty collection and
        // throw.
        groundStationList = parseGroundStations(getJsonArray("groundStationList"))
        satelliteMap = parseSatellites(getJsonArray("satelliteList"))
        beamMap = parseBeams(getJsonArray("beamList"))
        hubMap = parseHubs(getJsonArray("hubList"))
        transceiverMap = parseTransceivers(getJsonArray("transceiverList"))
        bracketTypeMap = parseBracketTypes(getJsonArray("bracketList"))
        cableMap = parseCableTypes(getJsonArray("cableList"))
        dishSupportMap = parseDishSupportTypes(getJsonArray("dishSupportList"))
        dishTypeList = parseDishTypes(getJsonArray("dishTypeList"))
        modelMap = parseModelList(getJsonArray("modelList"))
        // Carriers need the hub and beam maps filled above, virtual carriers need carriers, and
        // demodulators need virtual carriers, so these three lines must stay in this order.
        carrierMap = parseCarriers(getJsonArray("carrierList"))
        virtualCarrierMap = parseVirtualCarrierList(getJsonArray("virtualCarrierList"))
        demodulatorMap = parseDemodulatorList(getJsonArray("demodulatorList"))
        sbcFileMap = parseSbcFileList(getJsonArray("sbcFileList"))
        faqList = parseFaqList(getJsonArray("faqList"))
        config = parseConfig(getJsonObject("config"))
    }

    private fun getJsonArray(key: String): JSONArray {
        // Passes an empty array as the fallback value to read; the result is then cast, so a
        // stored value of another type throws instead of returning.
        return storage.global().read(key, JSONArray()) as JSONArray
    }

    private fun getJsonObject(key: String): JSONObject {
        // Same pattern as getJsonArray, with an empty object as the fallback, for the single
        // config entry.
        return storage.global().read(key, JSONObject()) as JSONObject
    }

    /**
     * Puts the host of the first backend URL ahead of two fixed hosts; first() throws
     * NoSuchElementException if the environment lists no backend URL.
     */
    fun getTestsDnsConnectivityDomains(): List<String> {
        return listOf(
            AmaApplication.instance.environment.backendUrlList.first().host,
            "www.operator.example",
            "www.google.com"
        )
    }

    /**
     * Returns the same three targets as getTestsDnsConnectivityDomains, but as full URIs, with the
     * backend URL first.
     */
    fun getTestsWebConnectivityUrls(): List<URI> {
        return mutableListOf<URI>().apply {
            add(AmaApplication.instance.environment.backendUrlList.first())
            add(URI("https://www.operator.example"))
            add(URI("https://www.google.com"))
        }
    }

    fun getCaptivePortalUrls(): List<URI> {
        return AmaApplication.instance.environment.captivePortalUrlList
    }

    /**
     * The !! makes an unknown identifier throw NullPointerException rather than return null;
     * parseBeams relies on this lookup during initialization.
     */
    fun getSatelliteByIdentifier(identifier: String): Satellite {
        return satelliteMap[identifier]!!
    }

    /**
     * Like the other id lookups below, this throws NullPointerException for an id that was not
     * parsed; parseCarrier calls it while building carriers.
     */
    fun getBeamById(id: Int): Beam {
        return beamMap[id]!!
    }

    fun getDemodulatorById(id: Int): Demodulator {
        return demodulatorMap[id]!!
    }

    fun getVirtualCarrierById(id: Int): VirtualCarrier {
        // Called from parseDemodulatorList, so virtualCarrierMap must already be filled when
        // demodulators are parsed.
        return virtualCarrierMap[id]!!
    }

    fun getHubById(id: Int): Hub {
        // Called from parseCarrier, so hubMap must already be filled when carriers are parsed.
        return hubMap[id]!!
    }

    fun getSatelliteList(): List<Satellite> {
        // Builds a new list on each call, sorted by name; the map itself keeps JSON order.
        return satelliteMap.values.sortedBy { it.name }
    }

    fun getBracketTypeList(): List<BracketType> {
        // mutableMapOf keeps insertion order, so this list follows the JSON order. A duplicate
        // identifier keeps the first position but holds the later value.
        return bracketTypeMap.values.toList()
    }

    fun getCableTypeList(): List<CableType> {
        return cableMap.values.toList()
    }

    fun getDishSupportList(): List<DishSupport> {
        // Sorted by name on each call, as with satellites and transceivers.
        return dishSupportMap.values.sortedBy { it.name }
    }

    /**
     * Orders by size first and uses type only to break ties; for example, two dishes of size 90
     * are ordered by type, and both come after any dish of size 75.
     */
    fun getDishListByVendor(vendor: Vendor): List<Dish> {
        return dishTypeList
            .filter { vendor == it.vendor }
            .sortedWith(compareBy(Dish::size, Dish::type))
    }

    fun getDishByIdentifier(identifier: String?): Dish? {
        // A null identifier returns null without searching; otherwise the list is scanned and the
        // first dish whose identifier matches is returned, or null if none does.
        return identifier?.let {
            dishTypeList.firstOrNull { dish ->
                it == dish.identifier
            }
        }
    }

    fun getModelByIdentifier(identifier: String?): Model? {
        // Returns null both for a null identifier and for one missing from the map, so callers
        // cannot tell these two cases apart.
        return identifier?.let {
            modelMap[it]
        }
    }

    fun getModelListByVendor(vendor: Vendor): List<Model> {
        return modelMap.values
            .filter { vendor == it.vendor }
            .sortedBy { it.name }
    }

    fun getModelByNameAndVendor(name: String?, vendor: Vendor?): Model? {
        // Returns null unless both arguments are non-null. It searches only that vendor's models,
        // by exact name, in name-sorted order.
        return name?.let { n ->
            vendor?.let { v ->
                getModelListByVendor(v).firstOrNull { m -> n == m.name }
            }
        }
    }

    fun getCableTypeByIdentifier(identifier: String): CableType {
        // getValue throws NoSuchElementException for a missing key, where the other lookups use !!
        // and throw NullPointerException.
        return cableMap.getValue(identifier)
    }

    fun getGroundStationByIdentifier(identifier: String): GroundStation {
        // first throws NoSuchElementException if no ground station has this identifier; parseHubs
        // calls this for each hub.
        return groundStationList.first { gs -> identifier == gs.identifier }
    }

    fun getTransceiverList(): List<Transceiver> {
        return transceiverMap.values.sortedBy { it.name }
    }

    fun faqList(): List<Faq> {
        // Returns the stored list in JSON order without copying it.
        return faqList
    }

    private fun getTransceiverByIdentifier(identifier: String): Transceiver {
        // Unlike the !! lookups, this throws a RuntimeException whose message names the missing
        // identifier.
        return transceiverMap[identifier] ?: throw RuntimeException("Unknown transceiver: $identifier.")
    }

    private fun parseSatellites(jsonArray: JSONArray): Map<String, Satellite> {
        return mutableMapOf<String, Satellite>()
            .apply {
                // getString and getDouble throw JSONException when a field is missing or has the
                // wrong type, so one bad entry stops initialization.
                for (i in 0 until jsonArray.length()) {
                    with(jsonArray.getJSONObject(i)) {
                        val identifier = getString("identifier")
                        val name = getString("name")
                        // Wraps the raw decimal value through Longitude.ofDecimal before it is
                        // stored on the satellite.
                        val longitude = Longitude.ofDecimal(getDouble("longitude"))
                        val altitude = getDouble("altitude")
                        this@apply[identifier] = Satellite(
                            identifier, name, longitude, altitude
                        )
                    }
                }
            }
    }

    private fun parseDemodulatorList(jsonArray: JSONArray): Map<Int, Demodulator> {
        return mutableMapOf<Int, Demodulator>().apply {
            for (i in 0 until jsonArray.length()) {
                with(jsonArray.getJSONObject(i)) {
                    val id = getInt("id")
                    val name = getString("name")
                    // Resolves the virtual carrier at parse time, so each demodulator holds the
                    // object itself, not its id; an unknown id throws NullPointerException.
                    val vCarrier = getVirtualCarrierById(getInt("virtualCarrierId"))
                    this@apply[id] = Demodulator(
                        id, name, vCarrier
                    )
                }
            }
        }
    }

    private fun parseVirtualCarrierList(jsonArray: JSONArray): Map<Int, VirtualCarrier> {
        return mutableMapOf<Int, VirtualCarrier>().apply {
            for (i in 0 until jsonArray.length()) {
                with(jsonArray.getJSONObject(i)) {
                    val id = getInt("id")
                    val name = getString("name")
                    val timeSliceNumber = getInt("timeSliceNumber")
                    // The physical carrier is looked up now, which is why carrierList must be
                    // parsed before virtualCarrierList.
                    val carrier = getCarrierById(getInt("physicalCarrierId"))
                    this@apply[id] = VirtualCarrier(
                        id, name, carrier, timeSliceNumber
                    )
                }
            }
        }
    }

    // Takes the first run of digits in the beam name as its number, 0 if there is none
    private fun beamNameToNr(beamName: String): Int {
        // groups[0] is the whole match, and only the first run of digits is used. For example,
        // "Spot 07 beam 3" gives 7, with the leading zero dropped. A digit run too large for Int
        // makes toInt() throw NumberFormatException.
        return "\\d+".toRegex().find(beamName)
            ?.let { it.groups[0]!!.value.toInt() } ?: 0
    }

    private fun parseBeams(jsonArray: JSONArray): Map<Int, Beam> {
        return mutableMapOf<Int, Beam>()
            .apply {
                for (i in 0 until jsonArray.length()) {
                    with(jsonArray.getJSONObject(i)) {
                        val id = getInt("id")
                        val name = getString("name")
                        val satelliteIdentifier = getString("satelliteIdentifier")
                        // An unknown satellite identifier throws NullPointerException here, which
                        // stops initialize().
                        val satellite = getSatelliteByIdentifier(satelliteIdentifier)
                        // The beam number is taken from the name, not read from its own JSON
                        // field.
                        val beamNr = beamNameToNr(name)
                        this@apply[id] = Beam(
                            id, name, beamNr, satellite
                        )
                    }
                }
            }
    }

    private fun parseHubs(jsonArray: JSONArray): Map<Int, Hub> {
        return mutableMapOf<Int, Hub>()
            .apply {
                for (i in 0 until jsonArray.length()) {
                    with(jsonArray.getJSONObject(i)) {
                        val id = getInt("id")
                        val name = getString("name")
                        val isActive = getBoolean("isActive")
                        val vendor = Vendor.ofIdentifier(getString("vendorIdentifier"))
                        val groundStationIdentifier = getString("groundStationIdentifier")
                        // Resolved through a linear scan of the ground station list, which throws
                        // NoSuchElementException for an unknown identifier.
                        val groundStation = getGroundStationByIdentifier(groundStationIdentifier)
                        this@apply[id] = Hub(
                            id, name, isActive, vendor, groundStation
                        )
                    }
                }
            }
    }

    private fun parseBracketTypes(jsonArray: JSONArray): Map<String, BracketType> {
        return mutableMapOf<String, BracketType>().apply {
            for (i in 0 until jsonArray.length()) {
                with(jsonArray.getJSONObject(i)) {
                    val identifier = getString("identifier")
                    val name = getString("name")
                    this@apply[identifier] = BracketType(
                        identifier, name
                    )
                }
            }
        }
    }

    private fun parseCableTypes(jsonArray: JSONArray): Map<String, CableType> {
        return mutableMapOf<String, CableType>()
            .apply {
                for (i in 0 until jsonArray.length()) {
                    with(jsonArray.getJSONObject(i)) {
                        val identifier = getString("identifier")
                        val name = getString("name")
                        this@apply[identifier] = CableType(identifier, name)
                    }
                }
            }
    }

    private fun parseDishSupportTypes(jsonArray: JSONArray): Map<String, DishSupport> {
        return mutableMapOf<String, DishSupport>()
            .apply {
                for (i in 0 until jsonArray.length()) {
                    with(jsonArray.getJSONObject(i)) {
                        val identifier = getString("identifier")
                        val name = getString("name")
                        this@apply[identifier] = DishSupport(identifier, name)
                    }
                }
            }
    }

    private fun parseDishTypes(jsonArray: JSONArray): List<Dish> {
        // MutableList(size) calls the block once per index, so dishes keep JSON order and
        // duplicates are kept, not merged.
        return MutableList(jsonArray.length()) {
            jsonArray.getJSONObject(it).run {
                val type = getString("type")
                val size = getInt("size")
                val vendor = Vendor.ofIdentifier(getString("vendor"))
                Dish(type, size, vendor)
            }
        }
    }

    private fun parseModelList(jsonArray: JSONArray): Map<String, Model> {
        return mutableMapOf<String, Model>().apply {
            for (i in 0 until jsonArray.length()) {
                with(jsonArray.getJSONObject(i)) {
                    val identifier = getString("identifier")
                    val name = getString("name")
                    val vendor = Vendor.ofIdentifier(getString("vendor"))
                    // JSONObject.isNull is true when the key is absent or holds JSON null, and
                    // both give a null firmware version. Otherwise optString returns the value as
                    // text, so a number such as 3 becomes "3".
                    val firmwareVersion = when (isNull("minimumSupportedFirmwareVersion")) {
                        true -> null
                        false -> optString("minimumSupportedFirmwareVersion")
                    }
                    this@apply[identifier] = Model(identifier, name, vendor, firmwareVersion)
                }
            }
        }
    }

    private fun parseGroundStations(jsonArray: JSONArray): List<GroundStation> {
        return MutableList(jsonArray.length()) {
            val identifier =
                jsonArray.getJSONObject(it).run { getString("identifier") }
            // Ground stations are always built with no DNS addresses, whatever the JSON holds.
            val dnsList = emptyList<InetAddress>()
            GroundStation(identifier, dnsList)
        }
    }

    /**
     * Transceivers are keyed by identifier, and a later duplicate replaces the earlier value.
     */
    private fun parseTransceivers(jsonArray: JSONArray): Map<String, Transceiver> {
        return mutableMapOf<String, Transceiver>().apply {
            for (i in 0 until jsonArray.length()) {
                with(jsonArray.getJSONObject(i)) {
                    val identifier = getString("identifier")
                    val name = getString("name")
                    val vendor = Vendor.ofIdentifier(getString("vendor"))
                    val
                            transceiver = when (vendor) {
                        // Only this vendor also carries two ODU settings objects; getJSONObject
                        // throws JSONException if either key is missing or is not an object.
                        Vendor.NEWTEC_DIALOG -> {
                            // Both branches append the same suffix, so a JSON name "X1" is shown
                            // as "X1 (AMA)".
                            val displayName = "$name (AMA)"
                            val oduSettingsJson =
                                jsonArray.getJSONObject(i).getJSONObject("oduSettings")
                            val oduSettings2Json =
                                jsonArray.getJSONObject(i).getJSONObject("oduSettings2")
                            NewtecTransceiver(
                                identifier,
                                displayName,
                                vendor,
                                oduSettingsJson,
                                oduSettings2Json
                            )
                        }
                        else -> {
                            val displayName = "$name (AMA)"
                            Transceiver(
                                identifier,
                                displayName,
                                vendor
                            )
                        }
                    }
                    this@apply[identifier] = transceiver
                }
            }
        }
    }

    fun getCarrierList(): List<Carrier> {
        // The sort key is hub name first, then carrier name, beam name and satellite name. Two
        // carriers on hub "A" named "C1" and "C2" therefore sort by carrier name before their
        // beams are compared.
        return carrierMap.values.sortedWith(
            compareBy(
                { it.hub.name },
                { it.name },
                { it.beam.name },
                { it.beam.satellite.name }
            )
        )
    }

    fun getCarrierById(id: Int): Carrier {
        return carrierMap[id]!!
    }

    private fun parseCarriers(jsonArray: JSONArray): Map<Int, Carrier> {
        // A HashMap keeps no useful order, so callers that need an order use getCarrierList; a
        // duplicate id replaces the earlier carrier.
        return HashMap<Int, Carrier>().apply {
            for (i in 0 until jsonArray.length()) {
                val carrierJson = jsonArray.getJSONObject(i)
                val carrier = parseCarrier(carrierJson)
                this[carrier.id] = carrier
            }
        }
    }

    private fun parseCarrier(carrierJson: JSONObject): Carrier = carrierJson.run {
        val id = getInt("id")
        val name = getString("name")
        val symbolRate = getDouble("symbolRate")
        val frequency = getDouble("frequency")
        val polarizationRx = getString("polarizationRx")
        val polarizationTx = getString("polarizationTx")
        // Read for every carrier, though only the Gilat branch passes it on, so every carrier
        // entry must hold a gilatCode string or JSONException is thrown.
        val gilatCode = getString("gilatCode")
        val isOperational = getBoolean("isOperational")

        // Both lookups throw NullPointerException for an unknown id, so hubs and beams must be
        // parsed before carriers.
        val hub = getHubById(getInt("hubId"))
        val beam = getBeamById(getInt("beamId"))

        // The carrier subtype depends on the hub's vendor, not on any field of the carrier. The
        // when has no else branch, so it must name every Vendor value, and a new vendor needs a
        // branch here.
        val carrier = when (hub.vendor) {
            Vendor.HUGHES -> HughesCarrier(
                id,
                name,
                hub,
                beam,
                symbolRate,
                frequency,
                polarizationRx,
                polarizationTx,
                isOperational
            )

            Vendor.GILAT -> {
                GilatCarrier(
                    id,
                    name,
                    hub,
                    beam,
                    symbolRate,
                    frequency,
                    polarizationRx,
                    polarizationTx,
                    isOperational,
                    gilatCode,
                )
            }

            Vendor.NEWTEC_DIALOG -> NewtecCarrier(
                id,
                name,
                hub,
                beam,
                symbolRate,
                frequency,
                polarizationRx,
                polarizationTx,
                isOperational
            )
        }

        carrier
    }

    private fun parseSbcFileList(jsonArray: JSONArray): Map<Vendor, SbcFile> {
        return mutableMapOf<Vendor, SbcFile>().apply {
            for (i in 0 until jsonArray.length()) {
                with(jsonArray.getJSONObject(i)) {
                    // Looks up the vendor from its identifier; if two entries map to the same
                    // vendor, the later one is kept.
                    val vendor: Vendor = Vendor.ofIdentifier(getString("vendorIdentifier"))
                    val fileName = getString("fileName")
                    val contents = getString("contents")
                    this@apply[vendor] = SbcFile(
                        vendor, fileName, contents
                    )
                }
            }
        }
    }

    private fun parseFaqList(jsonArray: JSONArray): List<Faq> {
        return MutableList(jsonArray.length()) {
            jsonArray.getJSONObject(it).run {
                val question = getString("question")
                val answer = getString("answer")
                Faq(question, answer)
            }
        }
    }

    fun getSbcFile(vendor: Vendor): String {
        // Returns only the file contents, not the file name; a vendor with no parsed file throws
        // NullPointerException.
        return sbcFileMap[vendor]!!.contents
    }

    private fun parseConfig(configJson: JSONObject): Config = run {
        Config(
            isAmaBackendLoggingEnabled = when (configJson.has("logging.enabled")) {
                true -> configJson.getBoolean("logging.enabled")
                false -> false
            }
        )
    }

}

/**
 * Casts each element to T in index order, so an element of another type throws ClassCastException;
 * an empty array gives an empty list.
 */
inline fun<reified T> JSONArray.toList():List<T> {
    return (0 until this.length()).map {
        this.get(it) as T
    }
}

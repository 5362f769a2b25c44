/*
 * Wraps each keyboard endpoint in one ApiClient.post call. Single objects go straight to the
 * caller's ApiResultHandler. Lists go through loadList, which builds a List type for the item
 * class and reduces the outcome to one ListCallback value: the list, or null on an error. Every
 * method here returns at once, and its result arrives later on the main thread.
 */
package unnamed

import com.gallalor.ime.bean.CommonGenerate
import com.gallalor.ime.bean.OpeningList
import com.gallalor.ime.bean.TellList
import com.gallalor.ime.bean.VipListResult
import com.google.gson.reflect.TypeToken

/** The keyboard's backend requests. */
class ImeRequest {
    fun requestVipList(handler: ApiResultHandler<VipListResult>) {
        ApiClient.post("api/vip/list", emptyMap(), VipListResult::class.java, handler)
    }

    fun loadTellList(callback: ListCallback<TellList.TellListItem>) {
        loadList("api/tell/list", emptyMap(), TellList.TellListItem::class.java, callback)
    }

    fun loadOpeningList(callback: ListCallback<OpeningList.OpeningListItem>) {
        loadList("api/opening/list", emptyMap(), OpeningList.OpeningListItem::class.java, callback)
    }

    fun loadOpeningDetail(id: String, callback: ListCallback<TellList.TellListItem>) {
        loadList("api/opening/detail", mapOf("id" to id), TellList.TellListItem::class.java, callback)
    }

    /** Type "2" answers what the other person said, "3" rewrites what the user wants to say. */
    fun sendTell(type: String, text: String?, sceneId: String, apiResultHandler: ApiResultHandler<CommonGenerate>) {
        // A null text is dropped from the form by ApiClient, so the backend then receives no text
        // field.
        ApiClient.post("api/generate/tell", mapOf("type" to type, "text" to text, "scene_id" to sceneId),
            CommonGenerate::class.java, apiResultHandler)
    }

    fun sendOpening(id: String, openSceneId: String, handler: ApiResultHandler<CommonGenerate>) {
        ApiClient.post("api/generate/opening", mapOf("id" to id, "open_scene_id" to openSceneId),
            CommonGenerate::class.java, handler)
    }

    private fun <T> loadList(path: String, params: Map<String, String?>, item: Class<T>, callback: ListCallback<T>) {
        // getParameterized keeps the item class in the type, so Gson builds item objects and not
        // maps. A success with null data also reaches the callback as null, just like an error.
        ApiClient.post(path, params, TypeToken.getParameterized(List::class.java, item).type,
            ApiResultHandler<List<T>>({ callback.onResult(it) }, { callback.onResult(null) }))
    }
}

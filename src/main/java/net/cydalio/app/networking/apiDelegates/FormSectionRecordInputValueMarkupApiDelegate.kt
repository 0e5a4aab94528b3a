/*
 * Connects the input value markup model to its service calls for the shared project-model sync
 * delegate. The base class gets the dependencies and SyncSource callback, then asks this subclass
 * for the create, update, delete, get or list call. It also asks for the matching ApiEvent. Each
 * lookup returns the same bound reference whatever remote model is passed, so per-record variation
 * can only come from the base class.
 */
package net.cydalio.app.networking.apiDelegates

import api.FormSectionRecordInputValueMarkupApi
import app.sync2.JsonString
import kotlin.reflect.KFunction2
import kotlin.reflect.KFunction3
import net.cydalio.models.FormSectionRecordInputValueMarkup
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup
import retrofit2.Call
import sync.AppDependencies
import sync.SyncSource
import java.util.UUID

class FormSectionRecordInputValueMarkupApiDelegate (apiDelegateDeps: AppDependencies, callback: SyncSource<FormSectionRecordInputValueMarkup, RemoteFormSectionRecordInputValueMarkup>) :
		BaseApiDelegateForProjectModel<FormSectionRecordInputValueMarkup, RemoteFormSectionRecordInputValueMarkup, SyncSource<FormSectionRecordInputValueMarkup, RemoteFormSectionRecordInputValueMarkup>>(apiDelegateDeps, callback){
	
	/**
	 * Evaluated once at construction and reused by every returned reference.
	 */
	private val service = createApi(FormSectionRecordInputValueMarkupApi::class)
	
	/**
	 * The create call takes one UUID and the JSON body, while update below takes a second UUID
	 * ahead of the body.
	 */
	override fun getPostFunction(remoteModel: RemoteFormSectionRecordInputValueMarkup): KFunction2<UUID, JsonString, Call<FormSectionRecordInputValueMarkup>> {
		return service::createMarkup
	}
	
	override fun getUpdateFunction(remoteModel: RemoteFormSectionRecordInputValueMarkup): KFunction3<UUID, UUID, JsonString, Call<FormSectionRecordInputValueMarkup>> {
		return service::updateMarkup
	}
	
	override fun getDeleteFunction(remoteModel: RemoteFormSectionRecordInputValueMarkup): KFunction2<UUID, UUID, Call<Void>> {
		return service::deleteMarkup
	}
	
	override fun getGetFunction(remoteModel: RemoteFormSectionRecordInputValueMarkup): KFunction2<UUID, UUID, Call<FormSectionRecordInputValueMarkup>> {
		return service::getMarkup
	}
	
	/**
	 * Four enum constants map one to one, and without an else branch any added constant breaks the
	 * build until it is mapped.
	 */
	override fun getApiEvent(remoteModel: RemoteFormSectionRecordInputValueMarkup): ApiEvent {
		return when (remoteModel.apiEvent){
			RemoteFormSectionRecordInputValueMarkup.ApiEvent.GET -> ApiEvent.GET
			RemoteFormSectionRecordInputValueMarkup.ApiEvent.POST -> ApiEvent.POST
			RemoteFormSectionRecordInputValueMarkup.ApiEvent.UPDATE -> ApiEvent.UPDATE
			RemoteFormSectionRecordInputValueMarkup.ApiEvent.DELETE -> ApiEvent.DELETE
		}
	}
	
	/**
	 * Unlike the others, the list call takes no model, and its UUID, String and Boolean arguments
	 * yield a call for a whole list of markups.
	 */
	override fun getBatchFunction(): KFunction3<UUID, String, Boolean, Call<List<FormSectionRecordInputValueMarkup>>> {
		return service::listMarkups
	}
}

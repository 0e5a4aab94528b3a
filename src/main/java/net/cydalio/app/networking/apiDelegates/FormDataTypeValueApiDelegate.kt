/*
 * Supplies the form data type value endpoints to the shared project-model sync delegate. The base
 * class receives the dependencies and the SyncSource callback, and this subclass only answers
 * which service call fits each operation. It also maps the remote model's event onto the base
 * ApiEvent. None of the lookup methods read their remoteModel argument, so the chosen call depends
 * only on the operation.
 */
package net.cydalio.app.networking.apiDelegates

import api.FormDataTypeValueApi
import app.sync2.JsonString
import kotlin.reflect.KFunction2
import kotlin.reflect.KFunction3
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue
import retrofit2.Call
import sync.AppDependencies
import sync.SyncSource
import java.util.UUID

class FormDataTypeValueApiDelegate (apiDelegateDeps: AppDependencies, callback: SyncSource<FormDataTypeValue, RemoteFormDataTypeValue>) :
        BaseApiDelegateForProjectModel<FormDataTypeValue, RemoteFormDataTypeValue, SyncSource<FormDataTypeValue, RemoteFormDataTypeValue>>(apiDelegateDeps, callback){
	
	/**
	 * Created once when the delegate is constructed, so every method reference below is bound to
	 * this one instance.
	 */
	private val service = createApi(FormDataTypeValueApi::class)
	
	override fun getPostFunction(remoteModel: RemoteFormDataTypeValue): KFunction2<UUID, JsonString, Call<FormDataTypeValue>> {
		return service::createFormDataTypeValue
	}
	
	override fun getUpdateFunction(remoteModel: RemoteFormDataTypeValue): KFunction3<UUID, UUID, JsonString, Call<FormDataTypeValue>> {
		return service::updateFormDataTypeValue
	}
	
	override fun getDeleteFunction(remoteModel: RemoteFormDataTypeValue): KFunction2<UUID, UUID, Call<Void>> {
		return service::deleteFormDataTypeValue
	}
	
	override fun getGetFunction(remoteModel: RemoteFormDataTypeValue): KFunction2<UUID, UUID, Call<FormDataTypeValue>> {
		return service::getFormDataTypeValue
	}
	
	/**
	 * The when has no else branch, so a new constant in the remote enum stops compilation until it
	 * is mapped here.
	 */
	override fun getApiEvent(remoteModel: RemoteFormDataTypeValue): ApiEvent {
		return when (remoteModel.apiEvent){
			RemoteFormDataTypeValue.ApiEvent.GET -> ApiEvent.GET
			RemoteFormDataTypeValue.ApiEvent.POST -> ApiEvent.POST
			RemoteFormDataTypeValue.ApiEvent.UPDATE -> ApiEvent.UPDATE
			RemoteFormDataTypeValue.ApiEvent.DELETE -> ApiEvent.DELETE
		}
	}
	
	override fun getBatchFunction(): KFunction3<UUID, String, Boolean, Call<List<FormDataTypeValue>>> {
		return service::listFormDataTypeValues
	}
}

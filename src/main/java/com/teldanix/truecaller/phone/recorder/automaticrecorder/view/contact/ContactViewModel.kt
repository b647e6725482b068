/*
 * Loads every device contact once and groups them into alphabetical sections, then hands them out
 * to observers in pages of LIMIT_LOADING sections. loadData fills totalContactData and publishes
 * the first page on contactData. Each loadMoreContact call publishes the next page on
 * moreContactData. Delete, block and share act on contacts the caller passes in. They use the same
 * contactGetter, which loadData sets without waiting.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.blockListManager
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseViewModel
import com.tomash.androidcontacts.contactgetter.entity.ContactData
import com.tomash.androidcontacts.contactgetter.main.contactsGetter.ContactsGetterBuilder
import kotlinx.coroutines.launch

class ContactViewModel : BaseViewModel() {

    private lateinit var contactGetter: ContactsGetterBuilder
    private var currentOffsetContact: Int = 0
    private lateinit var totalContactData: ArrayList<ContactSection>
    private val _contactData = MutableLiveData<ArrayList<ContactSection>>()
    val contactData : LiveData<ArrayList<ContactSection>> get() = _contactData

    private val _moreContactData = MutableLiveData<ArrayList<ContactSection>>()
    val moreContactData: LiveData<ArrayList<ContactSection>>  get()= _moreContactData

    /**
     * Counts contacts, not sections, so it does not match the number of rows that get paged.
     */
    val totalContactCount=MutableLiveData<Int>()

    init {
        loadData()
    }

    fun loadData(){
        contactGetter=ContactsGetterBuilder(context)
        currentOffsetContact=0

        coRoutineScope.launch {
            val data = contactGetter.allFields().buildList()
            totalContactData= convertContactSection(data)
            totalContactCount.value=data.size

            /** Loading the first page of data  */
            if(totalContactData.size> LIMIT_LOADING){
                // Pages hold sections, not contacts, so a page of 5 sections can hold many more
                // than 5 contacts.
                val list = ArrayList(totalContactData.subList(currentOffsetContact, currentOffsetContact + LIMIT_LOADING))
                _contactData.value = list
            } else{
                _contactData.value = totalContactData
            }
        }
    }


    /**
     * Each contact is deleted by its contactId through the getter created in loadData.
     */
    fun deleteContact(list : ArrayList<ContactData>){
        for (item in list){
           contactGetter.deleteContact(item.contactId)
       }
    }

    /**
     * Numbers that are null or empty are skipped, and every other number of every contact is
     * blocked separately.
     */
    fun blockContact(list : ArrayList<ContactData>){
        for (item in list){
            if (item.phoneList != null && item.phoneList.isNotEmpty()){
                for (number in item.phoneList){
                    if (!number.mainData.isNullOrEmpty()){
                        blockListManager.blockNumber(number.mainData!!)
                    }
                }
            }
        }
    }

    /**
     * Builds the shared text as "name: number\n...\n" per contact. A contact with no phone list is
     * left out. A contact whose numbers are all empty still appears as "name: " followed by a
     * blank line.
     */
    fun shareContact(list : ArrayList<ContactData>, listener : (String)->Unit){
        var resultShare=""
        for (item in list){
            var tmpShare=""
            if (item.phoneList != null && item.phoneList.isNotEmpty()){
                for (number in item.phoneList){
                    if (!number.mainData.isNullOrEmpty()){
                        tmpShare+= number.mainData +"\n"
                    }
                }
                resultShare+= item.compositeName+ ": "+ tmpShare+ "\n"
            }
        }
        listener.invoke(resultShare)
    }

    /**
     * Before loadData's coroutine has set totalContactData this throws, because the property is
     * lateinit. With 12 sections, the calls give 5 to 10, then 10 to 12, and the third call
     * returns at offset 15.
     */
    fun loadMoreContact(){
        currentOffsetContact += LIMIT_LOADING
        if (currentOffsetContact>=totalContactData.size)return

        val endIndex = if (totalContactData.size > (currentOffsetContact +LIMIT_LOADING)){
            (currentOffsetContact + LIMIT_LOADING)
        } else {
            totalContactData.size
        }
        _moreContactData.value=ArrayList(totalContactData.subList(currentOffsetContact, endIndex))
    }

    /**
     * Sorting by first groups equal first values, so each new value opens a section. contactCount
     * runs across all sections. For A1, A2, B1, B2, the null lands after B2 inside section B.
     */
    private fun convertContactSection(listData : List<ContactData>): ArrayList<ContactSection> {
        val listSection = ArrayList<ContactSection>()
        val listContactSorted = listData.sortedBy { it.first }
        var contactCount =0
        for (item in listContactSorted){
            if (listSection.isEmpty() || item.first != listSection[listSection.size-1].section){
                contactCount +=1
                val newSection = ContactSection(item.first)
                val myData = MyContactData(item)
                newSection.addData(myData)
                // every fourth contact is followed by a null entry
                if (contactCount%4 ==0){
                    newSection.addData(null)
                }
                listSection.add(newSection)
            } else {
                contactCount +=1
                val myData = MyContactData(item)
                listSection[listSection.size-1].addData(myData)
                if (contactCount%4 ==0){
                    listSection[listSection.size-1].addData(null)
                }
            }
        }
        return listSection
    }

    companion object{
        const val LIMIT_LOADING = 5
    }
}

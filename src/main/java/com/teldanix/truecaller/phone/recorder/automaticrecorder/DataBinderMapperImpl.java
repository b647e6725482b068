/*
 * Maps seven data-bound list item layouts to their binding classes. A static table turns a
 * resource layout id into a local number from 1 to 7. getDataBinder checks the root view's tag
 * against the expected "layout/<name>_0" string before building the matching binding. getLayoutId
 * goes the other way, from tag string to resource id, and convertBrIdToString turns binding ids
 * into names. collectDependencies returns the base adapters mapper so its layouts can be resolved
 * as well.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding.ListItemContactBindingImpl;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding.ListItemContactChildBindingImpl;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding.ListItemContactRootBindingImpl;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding.ListItemRecentBindingImpl;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding.ListItemRecentChildBindingImpl;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding.ListItemRecentDetailBindingImpl;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding.ListItemRecentSearchBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not one of these layouts".
   */
  private static final int LAYOUT_LISTITEMCONTACT = 1;

  private static final int LAYOUT_LISTITEMCONTACTCHILD = 2;

  private static final int LAYOUT_LISTITEMCONTACTROOT = 3;

  private static final int LAYOUT_LISTITEMRECENT = 4;

  private static final int LAYOUT_LISTITEMRECENTCHILD = 5;

  private static final int LAYOUT_LISTITEMRECENTDETAIL = 6;

  private static final int LAYOUT_LISTITEMRECENTSEARCH = 7;

  /**
   * The capacity of 7 matches the seven layouts put in below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_contact, LAYOUT_LISTITEMCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_contact_child, LAYOUT_LISTITEMCONTACTCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_contact_root, LAYOUT_LISTITEMCONTACTROOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_recent, LAYOUT_LISTITEMRECENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_recent_child, LAYOUT_LISTITEMRECENTCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_recent_detail, LAYOUT_LISTITEMRECENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_recent_search, LAYOUT_LISTITEMRECENTSEARCH);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout outside this table, get yields 0, the if is skipped, and the method returns
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the layout the view came from and must match exactly; for example,
      // list_item_contact needs the tag "layout/list_item_contact_0".
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag is treated as an error instead of returning
        // null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LISTITEMCONTACT: {
          if("layout/list_item_contact_0".equals(tag)) {
            return new ListItemContactBindingImpl(component, view);
          }
          // Any other tag, such as one for a different layout, fails here instead of building the
          // wrong binding class.
          throw new IllegalArgumentException("The tag for list_item_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCONTACTCHILD: {
          if("layout/list_item_contact_child_0".equals(tag)) {
            return new ListItemContactChildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_contact_child is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCONTACTROOT: {
          if("layout/list_item_contact_root_0".equals(tag)) {
            return new ListItemContactRootBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_contact_root is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMRECENT: {
          if("layout/list_item_recent_0".equals(tag)) {
            return new ListItemRecentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_recent is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMRECENTCHILD: {
          if("layout/list_item_recent_child_0".equals(tag)) {
            return new ListItemRecentChildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_recent_child is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMRECENTDETAIL: {
          if("layout/list_item_recent_detail_0".equals(tag)) {
            return new ListItemRecentDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_recent_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMRECENTSEARCH: {
          if("layout/list_item_recent_search_0".equals(tag)) {
            return new ListItemRecentSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_recent_search is invalid. Received: " + tag);
        }
      }
    }
    // null means this mapper has no binding for the layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // After the tag check, every path in this version returns null, because no case here builds a
    // binding from several root views.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // Only the first view's tag is checked.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A known tag unboxes to its resource id, so "layout/list_item_recent_0" gives
    // R.layout.list_item_recent, and any other string gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known and gives "_all". SparseArray.get returns null for any other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 1 fits the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class, so the table is built when convertBrIdToString first uses it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * These keys mirror the tag strings checked in getDataBinder. They must stay in step, or
   * getLayoutId and getDataBinder will disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/list_item_contact_0", com.teldanix.truecaller.phone.recorder.automaticrecorder.R.layout.list_item_contact);
      sKeys.put("layout/list_item_contact_child_0", com.teldanix.truecaller.phone.recorder.automaticrecorder.R.layout.list_item_contact_child);
      sKeys.put("layout/list_item_contact_root_0", com.teldanix.truecaller.phone.recorder.automaticrecorder.R.layout.list_item_contact_root);
      sKeys.put("layout/list_item_recent_0", com.teldanix.truecaller.phone.recorder.automaticrecorder.R.layout.list_item_recent);
      sKeys.put("layout/list_item_recent_child_0", com.teldanix.truecaller.phone.recorder.automaticrecorder.R.layout.list_item_recent_child);
      sKeys.put("layout/list_item_recent_detail_0", com.teldanix.truecaller.phone.recorder.automaticrecorder.R.layout.list_item_recent_detail);
      sKeys.put("layout/list_item_recent_search_0", com.teldanix.truecaller.phone.recorder.automaticrecorder.R.layout.list_item_recent_search);
    }
  }
}

/*
 * Lets the user fill maxCount numbered slots with image paths. Filled slots live in the shared
 * selectedPaths map, keyed by slot index. A thumbnail gallery shows the slots, and its selection
 * sets currentIndex and itemView. A picker fragment, local or Yun, is swapped into the lower frame
 * and calls validate to drop or place a path; a second gallery of imagePaths can also fill the
 * current slot directly. setSelectedPaths, setMaxCount and setImagePaths must run before the view
 * is built, because fillData and the pickers read them then. When validate moves the gallery to
 * another slot, suppressSelection and pendingPath make the selection callback that follows only
 * redraw that slot.
 */
package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;

import cc.kind.child.R;
import cc.kind.child.adapter.FillAlbumAdapter;
import cc.kind.child.adapter.ImageAdapter;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.callback.ValidateCallback;
import cc.kind.child.ui.base.BaseFragment;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/****
 * 填充拍单界面
 */
public class FillAlbumFragment extends BaseFragment implements OnClickListener, ValidateCallback {
    private static final int MODE_LOCAL = 0;                // 本地相册显示
    private static final int MODE_YUN   = 1;                // 云相册显示
    /**
     * Holds MODE_LOCAL or MODE_YUN. switchTab reads it to decide which picker to show next.
     */
    private int mode;                                       // 本地查看或相册查看
    
    /**
     * validate sets this just before it calls thumbGallery.setSelection, and refreshItemView
     * clears it. Only the selection caused by that move is therefore handled as a redraw.
     */
    boolean suppressSelection;                              // 是否抑制onItemSelected()方法被调用
    
    private Fragment currentFragment;                       // 当前填充界面
    
    private Gallery thumbGallery;                           // 父控件
    private Gallery imageGallery;                           // 可切换的循环画廊
    private FillAlbumAdapter albumAdapter;                  // 父控件适配器
    private ImageAdapter imageAdapter;                      // 可切换的循环画廊适配器
    
    // 本地相册
    private SelectLocalPictureFragment localFragment;
    // 云相册
    private SelectYunPictureFragment yunFragment;
    
    /**
     * The same map object is handed to both pickers through setUrlMap. A missing key means the
     * slot is empty. It must be non-null before fillData, isSelectionComplete or validate run.
     */
    private Map<Integer, String> selectedPaths;             // 已经选中的图片路径
    ArrayList<String> imagePaths;                           // 图片路径
    /**
     * The path the suppressed selection callback draws into the slot it lands on. Null clears that
     * slot's view.
     */
    String pendingPath;
    int currentIndex;                                       // 用于记录当前选择的位置
    private int maxCount;
    private int itemSize;
    View itemView;                                          // 用于记录当前选择的view

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fill_album, null);
    }
    
    @Override
    protected void initView() {
        thumbGallery = (Gallery) getView().findViewById(R.id.fill_album_gallery_1);
        imageGallery = (Gallery) getView().findViewById(R.id.fill_album_gallery_2);
    }
    
    @Override
    protected void fillData() {
        super.fillData();
        // The picker is attached first, then the adapters. Slot size is a quarter of the screen
        // width; for example, 1080 px gives 270 px. That size is used for the slot limit adapter
        // and as both width and height of the image gallery items.
        showLocalTab();
        itemSize = DisplayUtils.getDisplayMetrics(activity).widthPixels / 4;
        albumAdapter = new FillAlbumAdapter(selectedPaths, itemSize, maxCount);
        thumbGallery.setAdapter(albumAdapter);
        imageAdapter = new ImageAdapter(imagePaths, itemSize, itemSize, true);
        imageGallery.setAdapter(imageAdapter);
    }
    
    /**
     * 设置图片路径集合
     * 
     * @param imagePaths 图片路径集合
     */
    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }
    
    /**
     * 显示本地相册
     */
    private void showLocalTab() {
        mode = MODE_LOCAL;
        // Each picker is created and configured once, with the shared map, this fragment as its
        // pick listener and the slot limit. Later calls only show it again and hide the other
        // picker.
        if (localFragment == null) {
            localFragment = new SelectLocalPictureFragment();
            localFragment.setUrlMap(selectedPaths);
            localFragment.setPickListener(this);
            localFragment.setMaxSelect(maxCount);
            addFragment(R.id.fill_album_fl_images, localFragment, false, null, null);
        } else {
            showFragment(localFragment);
        }
        hideFragment(yunFragment);
        
        // currentFragment decides which picker receives setSlectedIndex and updateItemByUrl calls.
        currentFragment = localFragment;
    }
    
    /**
     * 显示云相册
     */
    private void showYunTab() {
        // Mirrors showLocalTab for the Yun picker, including hiding the local picker.
        mode = MODE_YUN;
        if (yunFragment == null) {
            yunFragment = new SelectYunPictureFragment();
            yunFragment.setUrlMap(selectedPaths);
            yunFragment.setPickListener(this);
            yunFragment.setMaxSelect(maxCount);
            addFragment(R.id.fill_album_fl_images, yunFragment, false, null, null);
        } else {
            showFragment(yunFragment);
        }
        hideFragment(localFragment);
        
        currentFragment = yunFragment;
    }
    
    /**
     * 设置最多能选择照片数
     * 
     * @param maxCount
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
    
    public void setSelectedPaths(Map<Integer, String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }
    
    /**
     * 判断选择是否完毕
     * 
     * @return
     */
    public boolean isSelectionComplete() {
        // Complete means exactly maxCount slots are filled. Otherwise a toast shows how many are
        // still missing, e.g. maxCount 6 with 4 filled shows 2.
        if(selectedPaths.size() != maxCount) {
            ToastUtils.showShortToast(String.format(getString(R.string.c_album_msg_1),
                    (maxCount-selectedPaths.size())));
            return false;
        }
        
        return true; 
    }
    
    /**
     * 切换选择本地相册和云相册的选择界面
     * 
     * @return true切换到云相册, false切换到本地相册
     */
    public boolean switchTab() {
        boolean switchedToYun = true;
        // Returns true after moving from local to Yun, and false after moving back to local.
        if (mode == MODE_LOCAL) {
            showYunTab();
            switchedToYun = true;
        } else {
            showLocalTab();
            switchedToYun = false;
        }
        return switchedToYun;
    }
    
    @Override
    protected void setListener() {
        super.setListener();
        // Tapping this view toggles the image gallery between VISIBLE and GONE in onClick.
        getView().findViewById(R.id.fill_album_tv_show).setOnClickListener(this);
        thumbGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, final int position,
                    long id) {
                // A selection that validate() moved here on purpose only records the slot and
                // redraws it with pendingPath. refreshItemView() then clears the flag.
                if(suppressSelection) {
                    currentIndex = position;
                    itemView = view;
                    refreshItemView(pendingPath);
                    return;
                }
                
                // On a normal selection, the slot and its view are remembered, and the visible
                // picker is told which slot its next pick should fill.
                currentIndex = position;
                itemView = view;
                if(currentFragment instanceof SelectLocalPictureFragment) {
                    SelectLocalPictureFragment localPictureFragment = (SelectLocalPictureFragment)currentFragment;
                    localPictureFragment.setSlectedIndex(currentIndex);
                } else if(currentFragment instanceof SelectYunPictureFragment) {
                    SelectYunPictureFragment yunPictureFragment = (SelectYunPictureFragment)currentFragment;
                    yunPictureFragment.setSlectedIndex(currentIndex);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        imageGallery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Taps are ignored while the gallery is hidden.
                if(imageGallery.getVisibility() != View.GONE) {
                    // 记录当前的选择的view
                    final String value = selectedPaths.get(currentIndex);
                    // An empty current slot is filled straight from imagePaths and redrawn.
                    // isSelectionComplete is called only for its toast, and its result is
                    // discarded.
                    if(StringUtils.isEmpty(value)) {
                        // 此位置没有选项值
                        FillAlbumFragment.this.selectedPaths.put(currentIndex, 
                                imagePaths.get(position));
                        refreshItemView(imagePaths.get(position));
                        // 判断是否完成选择
                        isSelectionComplete();
                        return;
                    } else {
                        // For an occupied slot, the search usually finds value at currentIndex, so
                        // validate(false) empties that slot and clears its view. validate(true)
                        // then finds the map below maxCount with the current slot empty, and puts
                        // the tapped path there. The net effect replaces the slot's image.
                        FillAlbumFragment.this.validate(false, currentIndex, value);
                        FillAlbumFragment.this.validate(true, currentIndex, imagePaths.get(position));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.fill_album_tv_show:
            if(imageGallery.getVisibility() == View.GONE) {
                imageGallery.setVisibility(View.VISIBLE);
            } else {
                imageGallery.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }
    /**
     * 通知更新
     * 
     * @param path 要更新的路径
     */
    void refreshItemView(String path) {
        if(itemView != null && albumAdapter != null) {
            albumAdapter.updateItemView(itemView, path, currentIndex);
        }
        suppressSelection = false;
    }
    
    @Override
    public boolean validate(boolean isSelected, int position, String path) {
        boolean isOk = false;
        if(!isSelected) {
            // 取消选择
            // 在已选中的集合中查询位置
            int selectedPosition = -1;
            // This is a linear search over the slot keys for a value equal to path. path must be
            // non-null.
            for(Iterator<Integer> it = selectedPaths.keySet().iterator(); it.hasNext();) {
                int key = it.next();
                if(path.equals(selectedPaths.get(key))) {
                    selectedPosition = key;
                    break;
                }
            }
            
            // If path is in no slot, nothing changes and false is returned.
            if(selectedPosition != -1) {
                isOk = true;
                // 从已经选中的集合中删除
                selectedPaths.remove(selectedPosition);
                // 更新显示界面
                if(selectedPosition != currentIndex) {
                    // When the path was in another slot, the gallery moves there with pendingPath
                    // null, so the suppressed callback clears that slot's view. When it was in the
                    // current slot, the view is cleared directly.
                    suppressSelection = true;
                    pendingPath = null;
                    thumbGallery.setSelection(selectedPosition, true);
                } else {
                    refreshItemView(null);
                }
            }
        } else {
            // 选择
            if(selectedPaths.size() >= maxCount) {
                // 已经选满了
                String oldPath = selectedPaths.get(currentIndex);
                
                // 更新当前位置值
                selectedPaths.remove(currentIndex);
                // When every slot is taken, the new path overwrites the current slot, so the
                // number of filled slots stays at maxCount.
                selectedPaths.put(currentIndex, path);
                
                refreshItemView(path);
                // The displaced oldPath is unmarked only in the visible picker. oldPath can be
                // null if the current slot had no entry.
                if(currentFragment != null) {
                    if(currentFragment instanceof SelectLocalPictureFragment) {
                        SelectLocalPictureFragment localPictureFragment = (SelectLocalPictureFragment)currentFragment;
                        localPictureFragment.updateItemByUrl(oldPath, false);
                    } else if(currentFragment instanceof SelectYunPictureFragment) {
                        SelectYunPictureFragment yunPictureFragment = (SelectYunPictureFragment)currentFragment;
                        yunPictureFragment.updateItemByUrl(oldPath, false);
                    }
                }
                return true;
            } else {
                // 没有选满
                if(selectedPaths.get(currentIndex) == null) {
                    // 当前位置没有选项值
                    selectedPaths.put(currentIndex, path);
                    refreshItemView(path);
                } else {
                    // When there is room but the current slot is taken, the path goes to the
                    // lowest empty index below maxCount. For example, with slots 0 and 2 filled
                    // and current slot 2, it goes to slot 1. The gallery then moves there, and
                    // pendingPath carries the path to the callback.
                    int emptyIndex = -1;
                    // 设置到未填充项
                    for(int i = 0; i<maxCount; i++) {
                        if(selectedPaths.get(i) == null) {
                            emptyIndex = i;
                            break;
                        }
                    }
                    
                    if(emptyIndex != -1) {
                        selectedPaths.put(emptyIndex, path);
                        suppressSelection = true;
                        pendingPath = path;
                        thumbGallery.setSelection(emptyIndex, true);
                    }
                }
                
                isOk = true;
            }
        }
        return isOk;
    }
    
    @Override
    public void onDestroyView() {
        // Both pickers are removed in one call when both exist; otherwise whichever one was
        // created is removed.
        if(localFragment != null && yunFragment != null) {
            removeFragment(localFragment, yunFragment);
        } else if(localFragment != null) {
            removeFragment(localFragment);
        } else if(yunFragment != null) {
            removeFragment(yunFragment);
        }
        
        // The adapters are released, and every reference is dropped before the base teardown,
        // including the shared map and path list. The setters must therefore be called again
        // before the view is rebuilt.
        if(albumAdapter != null) {
            albumAdapter.recycle();
            albumAdapter = null;
        }
        
        if(imageAdapter != null) {
            imageAdapter.onDestroy();
            imageAdapter = null;
        }
        
        itemView = null;
        currentFragment = null;
        localFragment = null;
        yunFragment = null;
        selectedPaths = null;
        imagePaths = null;
        
        super.onDestroyView();
    }
    
}

/*
 * Sends a flower for one news item on a background task. sendFlower starts SendFlowerTask, which
 * posts the current baby's kindergarten id as userid and the news id as dt_id to url_flower. When
 * the first response element is IM_000, it sets the bean's flower status to 1.
 */
package cc.kind.child.babynews;

import cc.kind.child.R;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.BabyNewsBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class FlowerHelper {
    private BabyNewsBean news;

    public FlowerHelper(BabyNewsBean news) {
        super();
        this.news = news;
    }

    public void sendFlower() {
        new SendFlowerTask().start(new Void[0]);
    }

    private class SendFlowerTask extends BaseTask {

        @Override
        protected Object doInBackground(Object... params) {
            return sendFlowerRequest((Void[]) params);
        }

        protected Void sendFlowerRequest(Void... params) {
            BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
            // Without baby info no request is made; a null news still posts, only without dt_id.
            if (null != info) {
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("userid", info.getKindergarten_id());
                if (news != null) {
                    paramMap.put("dt_id", news.getId());
                }
                String[] responseData = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
                        R.string.url_flower, paramMap);
                if ("IM_000".equals(responseData[0])) {
                    if (news != null) {
                        // Set on the background thread; nothing here refreshes the view.
                        news.setFlowerStatus(1);
                    }
                }
            }
            return null;
        }
    }
}

/*
 * Carries two separate lists of NurseryBean items: carousel news and news-and-notifications
 * entries. Each list is null until its setter runs and is returned as the same list object.
 */
package cc.kind.child.bean;

import java.util.List;

public class NurseryFirstPageBean {
	private List<NurseryBean> carousel_news;
	private List<NurseryBean> news_and_notifications;
	
	
	
	public List<NurseryBean> getCarousel_news() {
		return carousel_news;
	}



	public void setCarousel_news(List<NurseryBean> carousel_news) {
		this.carousel_news = carousel_news;
	}



	public List<NurseryBean> getNews_and_notifications() {
		return news_and_notifications;
	}



	public void setNews_and_notifications(List<NurseryBean> news_and_notifications) {
		this.news_and_notifications = news_and_notifications;
	}
}

/*
 * Subclasses DominoAccessFactory and overrides dataReduction to print each bean's UNID. main sets
 * the view name, file type, client name and server, then calls accessDomino, printing the stack
 * trace of any exception.
 */
package com.talneria.jar.service;

import com.talneria.jar.bean.ArticleBean;

public class Demo extends DominoAccessFactory {

	/***
	 * 打印每条数据的 UNID
	 */
	@Override
	public void dataReduction(ArticleBean articleBean, int rowCount) {
		System.out.println(articleBean.getUnid());
	}

	public static void main(String[] args) {
		Demo demo = new Demo(); // 实例化类
		try {

			// 以下参数为必须传递的参数
			demo.setVwName("Subaru"); // 视图名称
			demo.setAccessFileType(AUTO_SERVER); // 数据表类型
			demo.setClientName("Sample Client"); // 客户名
			demo.setOutputServer("datasvr.example"); // 服务器

			// 以下为自动抓取视图数据
			demo.accessDomino();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

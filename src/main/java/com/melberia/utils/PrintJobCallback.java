/*
 * Serves both handlers of one PrintJob; state passes only through the job's fields. The print
 * message totals the order, checks the socket and the job's status flags, then writes the
 * configured number of receipt copies to the job's writer as text mixed with printer command
 * strings. After all copies succeed, it reports the print count to the server and sends a success
 * result. A result message shows a toast; on failure it also broadcasts a code for the first
 * printer fault flag set.
 */
package com.melberia.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.FoodOrderItem;

import java.util.ArrayList;

/**
 * what 100 prints the receipt on the print worker thread (toasts are posted to the main looper);
 * any other message is a result from sendResult, handled on the main looper.
 */
final class PrintJobCallback implements Handler.Callback {

	/**
	 * Job whose order, dish lists, socket, writer, totals and status flags are read and written
	 * here.
	 */
	private final PrintJob owner;

	PrintJobCallback(PrintJob owner) {

		this.owner = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {

		// 100 equals PrintJob's msgPrinterStatus; messages built by sendResult keep the default
		// what of 0 and fall to the result branches.
		if (msg.what == 100) {

			if (owner.order != null) {

				// A vipPrice of "0" means the regular price applies. Example: price "12.5",
				// vipPrice "10", foodNum 2 adds 20.0; with vipPrice "0" it adds 25.0. Sums add
				// onto the job's fields.
				for (FoodOrderItem map : owner.dishes != null ? (ArrayList<FoodOrderItem>) owner.dishes : new ArrayList<FoodOrderItem>()) {

					owner.totalQuantity += map.foodNum;
					owner.totalPrice += Double.parseDouble(map.vipPrice.equals("0") ? map.price : map.vipPrice) * map.foodNum;
				}

				if (owner.extraDishes != null && owner.extraDishes.size() > 0) {

					// Extra dishes add to totalPrice but not to totalQuantity.
					for (FoodOrderItem map : (ArrayList<FoodOrderItem>) owner.extraDishes) {

						owner.totalPrice += Double.parseDouble(map.vipPrice.equals("0") ? map.price : map.vipPrice) * map.foodNum;
					}
				}

				// The address is checked again here because the config is read when the message is
				// handled.
				if (CommonUtils.isEmpty(AppUtil.cachedConfig.address)) {

					owner.resultHandler.post(() -> DialogHelper.showToast(owner.context, "检测到未设置打印机！请先设置打印机信息"));
				}
				else {

					// A null socket means no connection was opened; after that, only the first set
					// flag in the order cover, cutter, overheat, paper gets a toast, and printing
					// is skipped.
					if (owner.socket == null) {

						owner.resultHandler.post(() -> DialogHelper.showToast(owner.context, "打印机连接失败！请检查电源或网络设置", 1));
					}
					else if (owner.coverOpen) {

						owner.resultHandler.post(() -> DialogHelper.showToast(owner.context, "打印机盖子打开了！", 1));
					}
					else if (owner.cutterError) {

						owner.resultHandler.post(() -> DialogHelper.showToast(owner.context, "打印机切刀错误！", 1));
					}
					else if (owner.overheated) {

						owner.resultHandler.post(() -> DialogHelper.showToast(owner.context, "打印机过热！", 1));
					}
					else if (owner.outOfPaper) {

						owner.resultHandler.post(() -> DialogHelper.showToast(owner.context, "打印机缺纸！", 1));
					}
					else {

						boolean printed = true;

						ReceiptFormatter f;

						// One pass per configured copy, each with a fresh formatter; paperType 2
						// selects the wide layout, and any other value selects narrow.
						for (int i = 0; i < AppUtil.cachedConfig.orderNum; i++) {

							try {

								f = new ReceiptFormatter(AppUtil.cachedConfig.paperType == 2 ? 2 : 1);

								owner.writer.write(PrinterCommands.CMD_INIT);
								owner.writer.write(PrinterCommands.SPARE_D);
								owner.writer.write(PrinterCommands.SPARE_F);
								if (AppUtil.cachedConfig.paperType == 2) {

									owner.writer.write(PrinterCommands.SPARE_H);
								}
								else {

									owner.writer.write(PrinterCommands.SPARE_K);
								}
								// With several copies, the shop name is followed by the copy
								// number, such as " (2)".
								if (AppUtil.cachedConfig.orderNum == 1) {

									owner.writer.write(AppUtil.cachedShop.itemName);
								}
								else {

									owner.writer.write(AppUtil.cachedShop.itemName);
									owner.writer.write(PrinterCommands.SPARE_H);
									owner.writer.write(" (" + (i + 1) + ")");
								}
								owner.writer.write("\n\n");

								owner.writer.write(PrinterCommands.SPARE_C);
								owner.writer.write(PrinterCommands.CMD_BOLD);
								owner.writer.write(PrinterCommands.CMD_FONT_SIZE);
								{

									String postTag = "";
									String prePostTag = "";

									// Types 0, 1 and 2 each get a type label; payStatus 1 or 4
									// adds the paid mark. Other types leave both tags empty.
									if (owner.order.orderFromType == 0) {

										if (owner.order.payStatus == 1 || owner.order.payStatus == 4) {

											prePostTag = "☆已付款☆";
										}

										postTag = "外卖单";
									}
									else if (owner.order.orderFromType == 1) {

										if (owner.order.payStatus == 1 || owner.order.payStatus == 4) {

											prePostTag = "☆已付款☆";
										}

										postTag = "扫码单";
									}
									else if (owner.order.orderFromType == 2) {

										if (owner.order.payStatus == 1 || owner.order.payStatus == 4) {

											prePostTag = "☆已付款☆";
										}

										postTag = "预定单";
									}

									owner.writer.write("订单号: " + owner.order.orderNum + "\t(" + postTag + ")" + prePostTag);
									owner.writer.write("\n");
								}
								owner.writer.write(f.getSeparator());

								owner.writer.write(PrinterCommands.SPARE_K);
								boolean hasExtra = false;
								// Extra dishes are listed first, followed by a blank line; rows
								// come from the formatter's fixed-width columns.
								if (owner.extraDishes != null && owner.extraDishes.size() != 0 || owner.dishes != null && owner.dishes.size() != 0) {

									StringBuilder receiptContent = new StringBuilder();
									receiptContent.append(f.formatName("  菜名") + f.formatQuantity("数量") + f.formatPrice("价格"));
									receiptContent.append("\n");

									if (owner.extraDishes != null && owner.extraDishes.size() > 0) {

										hasExtra = true;

										for (FoodOrderItem item : (ArrayList<FoodOrderItem>) owner.extraDishes) {
											// Line amount is parsePrice of the chosen price times
											// foodNum as float, formatted by formatMoney; a remark
											// goes on its own line after "---".
											receiptContent
													.append(f.formatName(item.foodName) + f.formatQuantity(CommonUtils.trimZero(String.valueOf(item.foodNum))) + f.formatPrice(CommonUtils.formatMoney((AppUtil.parsePrice(item.vipPrice.equals("0") ? item.price
															: item.vipPrice) * (float) item.foodNum))));
											receiptContent.append("\n");
											if (!CommonUtils.isEmpty(item.remark)) {

												receiptContent.append("---" + item.remark + "\n");
											}
										}

										receiptContent.append("\n");
									}

									if (owner.dishes != null && owner.dishes.size() > 0) {

										for (FoodOrderItem item : (ArrayList<FoodOrderItem>) owner.dishes) {
											receiptContent
													.append(f.formatName(item.foodName) + f.formatQuantity(CommonUtils.trimZero(String.valueOf(item.foodNum))) + f.formatPrice(CommonUtils.formatMoney((AppUtil.parsePrice(item.vipPrice.equals("0") ? item.price
															: item.vipPrice) * (float) item.foodNum))));
											receiptContent.append("\n");
											if (!CommonUtils.isEmpty(item.remark)) {

												receiptContent.append("---" + item.remark + "\n");
											}
										}

										owner.writer.write(receiptContent.toString());
										owner.writer.write(PrinterCommands.CMD_FONT_SIZE);
										owner.writer.write(f.getSeparator());
									}

								}
								else {

									owner.writer.write(PrinterCommands.SPARE_D);
									if (owner.order.orderFromType == 2) {

										owner.writer.write("☆☆☆客户尚未预订菜品☆☆☆");
										owner.writer.write("\n");
									}
									else {

										owner.writer.write("☆☆☆此订单无菜品信息☆☆☆");
										owner.writer.write("\n");
									}

									owner.writer.write(PrinterCommands.SPARE_C);
								}

								// Only type 0 orders keep a packing fee. Setting it to 0 on the
								// order itself means later copies also see 0.
								if (owner.order.orderFromType != 0) {

									owner.order.packCost = 0;
								}
								if (owner.order.packCost > 0) {

									// 打包费
									owner.writer.write("打包费￥" + owner.order.packCost + "\n");
								}

								owner.writer.write(PrinterCommands.SPARE_K);

								// 合计金额
								if (owner.totalQuantity > 0) {

									owner.writer.write((hasExtra ? ("本单共 " + CommonUtils.trimZero(String.valueOf(owner.totalQuantity)) + " 道菜，") : "") + "合计费用: "
											+ CommonUtils.formatMoney(owner.totalPrice + owner.order.packCost) + "\n");
									if (owner.order.deductionCost > 0) {

										owner.writer.write("本单已优惠: " + CommonUtils.formatMoney(owner.order.deductionCost));
										owner.writer.write(PrinterCommands.SPARE_K);
										owner.writer.write("   实收: " + CommonUtils.formatMoney(owner.totalPrice + owner.order.packCost - owner.order.deductionCost));
										owner.writer.write(PrinterCommands.CMD_FONT_SIZE);
										owner.writer.write("\n");
									}
								}

								// Reservations (type 2) show the table in their own contact block
								// instead.
								if (!CommonUtils.isEmpty(owner.order.roomNum) && owner.order.orderFromType != 2) {

									owner.writer.write("台号: " + owner.order.roomNum + "\n");
								}

								owner.writer.write(PrinterCommands.CMD_FONT_SIZE);
								owner.writer.write(f.getSeparator());
								owner.writer.write(PrinterCommands.SPARE_K);

								// The contact block depends on order type: delivery shows phone
								// and address, reservation shows name, title, phone, table, party
								// size and dinner time, scan shows a masked phone, and anything
								// else shows the phone.
								if (owner.order.orderFromType == 0) {
									owner.writer.write("送餐电话: " + owner.order.mobile + "  " + (!CommonUtils.isEmpty(owner.order.userName) ? owner.order.userName : "") + "\n");
									owner.writer.write("送餐地址: " + owner.order.address + "\n");
								}
								else if (owner.order.orderFromType == 2) {

									owner.writer.write("联 系 人: " + (!CommonUtils.isEmpty(owner.order.userName) ? owner.order.userName : "保密") + " (" + AppUtil.getGenderTitle(owner.order.sex)
											+ ")\n");
									owner.writer.write("联系电话: " + AppUtil.formatPhoneNumber(owner.order.mobile) + "\n");
									owner.writer.write("预订台房: " + (!CommonUtils.isEmpty(owner.order.roomNum) ? owner.order.roomNum : "无") + "  人数: " + owner.order.personCount + "\n");
									owner.writer.write("就餐时间：" + CommonUtils.formatDate(owner.order.dinnerTime, null, "yyyy-MM-dd HH:mm") + "\n");
									owner.writer.write(PrinterCommands.CMD_FONT_SIZE);
									owner.writer.write(f.getSeparator());
								}
								else if (owner.order.orderFromType == 1) {

									owner.writer.write("扫描手机: " + AppUtil.maskPhoneNumber(owner.order.mobile) + "\n");
								}
								else {

									owner.writer.write("联系电话: " + owner.order.mobile + "\n");
								}

								owner.writer.write(PrinterCommands.CMD_FONT_SIZE);
								owner.writer.write((owner.order.orderFromType == 2 ? "\n客户预定时间: " : "\n客户下单时间: ")
										+ CommonUtils.formatDate(owner.order.addDate, null, "yyyy-MM-dd HH:mm") + "\n");
								owner.writer.write(f.feedLines);
								// Feed lines, a 200 ms pause, then cut and the trailing commands.
								Thread.sleep(200);
								owner.writer.write(PrinterCommands.CMD_CUT);
								owner.writer.write(PrinterCommands.SPARE_O);

								// now flush
								owner.writer.flush();

								// Written after the flush, so this command stays buffered until
								// the writer is flushed or closed.
								owner.writer.write(PrinterCommands.SPARE_Q);
							}
							catch (Exception e) {

								e.printStackTrace();

								// A failed copy sends its own failure result, and the loop still
								// tries the remaining copies.
								printed = false;

								owner.sendResult(false, "打印失败！错误信息：" + e.getMessage());
							}
						}

						if (printed) {

							// Runs only if no copy threw; it reports the print to the server with
							// the user token and order id, then sends one success result.
							new HttpPostTask(owner.context, (ProgressBar) null, new ChangeOrderCountCallback(owner)).start("ChangeOrderPrintCount", RequestBuilder
									.buildHotelOrderTokenRequest(AppUtil.cachedUser2.token, owner.order.id));

							owner.sendResult(true, null);
						}
					}
				}
			}
		}
		else if (Boolean.valueOf(msg.getData().getBoolean("result"))) {

			DialogHelper.showToast(owner.context, "打印成功！", 1);
		}
		else {

			// On failure, any error text is shown, then ErrMsg is broadcast: 0 when no flag is
			// set, 1 for offline ahead of everything else, then 2 cover, 3 cutter, 4 overheated, 5
			// paper, 6 other.
			String err = msg.getData().getString("err");
			if (!CommonUtils.isEmpty(err)) {

				DialogHelper.showToast(owner.context, err, 1);
			}

			PrintJob owner2 = owner;

			Intent intent = new Intent();
			if (!owner2.coverOpen && !owner2.cutterError && !owner2.overheated && !owner2.outOfPaper && !owner2.offline && !owner2.otherError) {

				intent.putExtra("ErrMsg", 0);
			}
			else {

				if (owner2.offline) {

					intent.putExtra("ErrMsg", 1);
				}
				else {

					if (owner2.coverOpen) {

						intent.putExtra("ErrMsg", 2);
					}
					else if (owner2.cutterError) {

						intent.putExtra("ErrMsg", 3);
					}
					else if (owner2.overheated) {

						intent.putExtra("ErrMsg", 4);
					}
					else if (owner2.outOfPaper) {

						intent.putExtra("ErrMsg", 5);
					}
					else if (owner2.otherError) {

						intent.putExtra("ErrMsg", 6);
					}
				}
			}
			CommonUtils.sendBroadcast(owner2.context, intent, "MSG_PrinterStatu");
		}

		// Closes after the print pass on the worker thread; a result closes only a job without an
		// order (a printer check), so a failed copy's result can't close the socket under later copies.
		if (msg.what == 100 || owner.order == null) {

			PrintJob.closeConnection(owner);
		}

		// Returning false lets the Handler's own handleMessage run too, which does nothing for
		// these plain Handlers.
		return false;
	}
}

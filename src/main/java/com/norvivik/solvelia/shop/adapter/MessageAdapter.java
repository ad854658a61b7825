/*
 * Renders message-center rows from MessageBean items. Each row is inflated anew and gets a
 * TextViewMultilineEllipse for the content, inserted at index 1 of message_layout and sized from
 * the title's text size. Divider lines are hidden at the list's edges, and read messages get a
 * different icon and gray text.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.MessageBean;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;
import com.norvivik.solvelia.shop.view.TextViewMultilineEllipse;

/**
 * 信息中心页面
 */
public class MessageAdapter extends CustomBaseAdapter<MessageBean> {
  public MessageAdapter(Context context) {
    super(context);
  }

  @Override
  public View initView(int position, View convertView) {
    MessageBean ItemBean = this.list.get(position);
    View view = inflater.inflate(R.layout.shk_message_center_item, null);
    View line_1 = ViewHolderUtil.get(view, R.id.line_1);
    View top_line = ViewHolderUtil.get(view, R.id.top_line);
    View bottom_line = ViewHolderUtil.get(view, R.id.bottom_line);
    ImageView iv_state = ViewHolderUtil.get(view, R.id.message_icon);
    TextView tv_title = ViewHolderUtil.get(view, R.id.message_title);
    TextView tv_time = ViewHolderUtil.get(view, R.id.message_time);

    TextViewMultilineEllipse tv_content = new TextViewMultilineEllipse(context);
    tv_content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));

    tv_content.setLineSpacing(0, 6);// 文字间距

    // getTextSize returns a float, which is truncated to an int before the content view uses it.
    int textSize = (int) tv_title.getTextSize();

    tv_content.setTextSize(textSize);
    tv_content.setPadding(5, 0, 5, 0);

    LinearLayout message_layout = ViewHolderUtil.get(view, R.id.message_layout);
    // The content view is inserted only when slot 1 is empty or holds a view of another type, so a
    // row never gets a second one.
    if (message_layout.getChildAt(1) == null
            || !(message_layout.getChildAt(1) instanceof TextViewMultilineEllipse))
      message_layout.addView(tv_content, 1);
    // The first row hides its top line and line_1, and the last row hides its bottom line. A list
    // of one item hides all three, because position 0 is also size minus 1.
    if (position == 0) {
      top_line.setVisibility(View.INVISIBLE);
      line_1.setVisibility(View.INVISIBLE);
    }else {
      top_line.setVisibility(View.VISIBLE);
      line_1.setVisibility(View.VISIBLE);
    }
    if (position == list.size() - 1){
      bottom_line.setVisibility(View.INVISIBLE);
    }
    else{
      bottom_line.setVisibility(View.VISIBLE);
    }
    message_layout.setBackgroundResource(R.drawable.shk_new_04_bg);
    // The view is freshly inflated, so unread messages keep the layout's default colours. Only
    // read messages are recoloured gray.
    if (!ItemBean.isHasRead()) {
      //消息未读
      iv_state.setBackgroundResource(R.drawable.shk_new_01);
    //消息已读
    } else {
      iv_state.setBackgroundResource(R.drawable.shk_new_02);

      setTextColor(tv_title, getColor(R.color.shk_font_gray));
      setTextColor(tv_content, getColor(R.color.shk_font_gray));
      setTextColor(tv_time, getColor(R.color.shk_font_gray));
    }

      tv_title.setText(ItemBean.getTitle());
      tv_content.setText(ItemBean.getContent());
      tv_time.setText(ItemBean.getPublishTime());


    return view;
  }
  private void setTextColor(TextView tv,int color){
    tv.setTextColor(color);
  }
}

/*
 * Holds one banner item: an image given either as a URL or as a resource id, plus a title and a
 * viewType. The static helpers build fixed sample lists for the banner adapters and random
 * "#RRGGBB" color strings. Each constructor sets only one of the two image fields, and the other
 * stays null, which is how ImageNetAdapter chooses between a local and a remote image.
 */
package com.norridor.soldierhousekeep.Utils.MyBanner;

import com.norridor.soldierhousekeep.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyBannerBean {

    public String imageUrl;
    /**
     * Boxed Integer, so it stays null when the URL constructor is used.
     */
    public Integer imageRes;

    public String title;
    /**
     * 1是图片，2是视频
     */
    public int viewType;

    /**
     * imageUrl stays null, which sends ImageNetAdapter to setImageResource.
     */
    public MyBannerBean(Integer imageRes, String title, int viewType) {
        this.imageRes = imageRes;
        this.title = title;
        this.viewType = viewType;
    }

    public MyBannerBean(String imageUrl, String title, int viewType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType = viewType;
    }

    /**
     * Six items, all using the same drawable, with viewType 1 or 3.
     */
    public static List<MyBannerBean> getTestData() {
        List<MyBannerBean> data = new ArrayList<>();
        data.add(new MyBannerBean(R.drawable.ic_banner, "相信自己,你努力的样子真的很美", 1));
        data.add(new MyBannerBean(R.drawable.ic_banner, "极致简约,梦幻小屋", 3));
        data.add(new MyBannerBean(R.drawable.ic_banner, "超级卖梦人", 3));
        data.add(new MyBannerBean(R.drawable.ic_banner, "夏季新搭配", 1));
        data.add(new MyBannerBean(R.drawable.ic_banner, "绝美风格搭配", 1));
        data.add(new MyBannerBean(R.drawable.ic_banner, "微微一笑 很倾城", 3));
        return data;
    }

    public static List<MyBannerBean> getTestData2() {
        List<MyBannerBean> data = new ArrayList<>();
        data.add(new MyBannerBean(R.drawable.ic_banner, "听风.赏雨", 3));
        data.add(new MyBannerBean(R.drawable.ic_banner, "迪丽热巴.迪力木拉提", 1));
        data.add(new MyBannerBean(R.drawable.ic_banner, "爱美.人间有之", 3));
        data.add(new MyBannerBean(R.drawable.ic_banner, "洋洋洋.气质篇", 1));
        data.add(new MyBannerBean(R.drawable.ic_banner, "生活的态度", 3));
        return data;
    }

    /**
     * Only the first item is a remote URL, with viewType 2. The rest are drawable items of type 1.
     */
    public static List<MyBannerBean> getTestDataVideo() {
        List<MyBannerBean> data = new ArrayList<>();
        data.add(new MyBannerBean("http://vfx.mtime.cn/Video/2019/03/09/mp4/190309153658147087.mp4", "第一个放视频", 2));
        data.add(new MyBannerBean(R.drawable.ic_banner, "听风.赏雨", 1));
        data.add(new MyBannerBean(R.drawable.ic_banner, "迪丽热巴.迪力木拉提", 1));
        data.add(new MyBannerBean(R.drawable.ic_banner, "爱美.人间有之", 1));
        data.add(new MyBannerBean(R.drawable.ic_banner, "洋洋洋.气质篇", 1));
        data.add(new MyBannerBean(R.drawable.ic_banner, "生活的态度", 1));
        return data;
    }

    /**
     * Every item is a remote image URL with a null title and viewType 1.
     */
    public static List<MyBannerBean> getTestData3() {
        List<MyBannerBean> data = new ArrayList<>();
        data.add(new MyBannerBean("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1669369764,4156320950&fm=26&gp=0.jpg", null, 1));
        data.add(new MyBannerBean("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=179686573,1659965489&fm=26&gp=0.jpg", null, 1));
        data.add(new MyBannerBean("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=2438426915,4032631102&fm=26&gp=0.jpg", null, 1));
        data.add(new MyBannerBean("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1572542587,207160&fm=26&gp=0.jpg", null, 1));
        data.add(new MyBannerBean("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1241842266,669455961&fm=26&gp=0.jpg", null, 1));
        return data;
    }

    /**
     * Returns exactly num colors. Zero or a negative num skips the loop and gives an empty list.
     */
    public static List<String> getColors(int num) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            data.add(getRandColor());
        }
        return data;
    }

    /**
     * Each channel is an int from 0 to 255 turned into uppercase hex and padded to two digits. For
     * example, 10 gives "A", which becomes "0A", and 255 gives "FF". The result is always seven
     * characters, "#RRGGBB".
     */
    public static String getRandColor() {
        String r, g, b;
        // A new Random is created on every call.
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;

        return "#" + r + g + b;
    }
}

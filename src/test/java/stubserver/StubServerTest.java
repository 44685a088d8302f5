package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Starts the stand-in backend in-process and checks its state rules through HTTP. */
public class StubServerTest {
    private static final String FORM = "application/x-www-form-urlencoded", RAW = "application/json";
    private StubServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        base = "http://127.0.0.1:" + server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void smsLoginNeedsThePrintedCodeAndTheTokenIdentifiesTheUser() throws Exception {
        String code = sendCode("13900000007");
        JSONObject wrong = call("/api/login/userPhoneLogin", null, RAW, "{\"phone\":\"13900000007\",\"code\":\"x" + code + "\"}");
        assertEquals(2, wrong.getIntValue("code"));

        String token = call("/api/login/userPhoneLogin", null, RAW, "{\"phone\":\"13900000007\",\"code\":\"" + code + "\"}")
                .getJSONObject("data").getString("token");
        assertEquals("13900000007", call("/api/appUser/selectById", token, null, null).getJSONObject("data").getString("phone"));
        assertEquals(1001, call("/api/appUser/selectById", "nobody", null, null).getIntValue("code"));
    }

    @Test
    public void cartAddUpdatesCountAndTotals() throws Exception {
        String token = login("13800000001");
        call("/api/ShopCart/pushCart", token, FORM, "goodId=101&specId=1011&num=1");
        assertEquals(3, call("/api/ShopCart/pushCart", token, FORM, "goodId=101&specId=1011&num=2").getJSONObject("data").getIntValue("totalCount"));
        assertEquals(2, call("/api/ShopCart/pushCart", token, FORM, "goodId=101&specId=1012&num=9").getIntValue("code"));

        String id = call("/api/ShopCart/cartListByShop?pageNum=1&pageSize=200", token, null, null).getJSONObject("data")
                .getJSONArray("records").getJSONObject(0).getJSONArray("goodsList").getJSONObject(0).getString("id");
        assertEquals("3897.00", call("/api/ShopCart/cartMoney?ids=" + id, token, null, null).getString("data"));
    }

    @Test
    public void createdOrderCannotBePaidAndStaysUnpaid() throws Exception {
        String token = login("13800000001");
        String orderId = call("/order/order/createOrder", token, RAW, "{\"type\":\"buyNow\",\"addressId\":\"201\",\"userCouponId\":\"\","
                + "\"prepareOrderList\":[{\"shopId\":\"1\",\"memo\":\"\",\"prepareOrderGoodsList\":[{\"goodsId\":\"102\",\"specificationId\":\"1021\",\"quantity\":\"1\"}]}]}")
                .getJSONArray("data").getString(0);

        JSONObject pay = call("/order/order/pay", token, RAW, "{\"terminalType\":\"02\",\"orderIdList\":[\"" + orderId + "\"]}");
        assertNotEquals(0, pay.getIntValue("code"));
        JSONObject order = call("/api/ShopOrder/orderInfo?orderId=" + orderId, token, null, null).getJSONObject("data");
        assertEquals("1", order.getString("status"));
        assertEquals("409.00", order.getString("totalAmount"));
    }

    @Test
    public void pointsExchangeRefusedWhenPointsAreShort() throws Exception {
        String token = login("13800000001");
        JSONObject tooDear = call("/api/integralOrder/insert", token, RAW, "{\"integralProId\":\"402\",\"addressId\":\"201\"}");
        assertEquals("not enough points", tooDear.getString("tip"));

        assertEquals(0, call("/api/integralOrder/insert", token, RAW, "{\"integralProId\":\"401\",\"addressId\":\"201\"}").getIntValue("code"));
        assertEquals(300, call("/api/appUser/selectById", token, null, null).getJSONObject("data").getIntValue("totalIntegral"));
    }

    private String login(String phone) throws Exception {
        String body = "{\"phone\":\"" + phone + "\",\"code\":\"" + sendCode(phone) + "\"}";
        return call("/api/login/userPhoneLogin", null, RAW, body).getJSONObject("data").getString("token");
    }

    /** Asks for an SMS code and reads it from what the server prints. */
    private String sendCode(String phone) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            assertEquals(0, call("/api/login/sendPhoneLogin?phone=" + phone, null, null, null).getIntValue("code"));
        } finally {
            System.setOut(original);
        }
        Matcher m = Pattern.compile(phone + "\\D+(\\d{6})").matcher(printed.toString("UTF-8"));
        assertEquals(true, m.find());
        return m.group(1);
    }

    private JSONObject call(String path, String token, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
